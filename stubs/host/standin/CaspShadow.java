// Stands in for the native CASP library (libCASP) that ConnectionDirector's native methods call:
// a Robolectric shadow holding one director's connection, its state changes and its reply queue.
// The server side is CaspServer.
package standin;

import cw.cex.integrate.IConnectionDirector;
import cw.cex.logical.ConnectionDirector;
import cw.cex.logical.TransferableData;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ConnectionDirector.class)
public class CaspShadow {
    private static int handles;

    final Queue<TransferableData> replies = new ConcurrentLinkedQueue<>();
    private final Queue<int[]> states = new ConcurrentLinkedQueue<>();
    private final Map<Integer, Boolean> switches = new ConcurrentHashMap<>();
    volatile int state = IConnectionDirector.STATE_INITIAL;
    /** The server account this connection acts for; null when none (stopped, or anonymous). */
    volatile String account;
    /** The link dropped and the session has not noticed yet. */
    volatile boolean linkDown;
    private volatile int startType;
    private volatile int sessionId;
    private volatile String userName = "";
    private volatile String password = "";
    private volatile String serverAddress = "";
    private volatile String softVersion = "";

    /**
     * Robolectric runs an empty shadow __staticInitializer__ in place of ConnectionDirector's own
     * static initializer, so none of that class's static setup, such as loading a native library,
     * happens in this stub, unlike the real class, where the initializer runs when the class is
     * first used.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    void clear() {
        replies.clear();
        states.clear();
        switches.clear();
        state = IConnectionDirector.STATE_INITIAL;
        account = null;
        linkDown = false;
        startType = IConnectionDirector.START_TYPE_DEFAULT;
        sessionId = 0;
        userName = "";
        password = "";
    }

    void go(int newState) {
        CaspServer.register(this);
        states.add(new int[] { newState, state });
        state = newState;
    }

    /** Logs in with the name and password set; start type 1 opens an anonymous session that keeps the account it was given. */
    private void login() {
        go(IConnectionDirector.STATE_STARTED);
        linkDown = false;
        if (startType != IConnectionDirector.START_TYPE_USER_REGISTER) {
            if (!CaspServer.answers(userName)) {
                return;
            }
            account = CaspServer.login(userName, password);
            if (account != null && CaspServer.signedInElsewhere(account)) {
                account = null;
                go(IConnectionDirector.STATE_ALREADY_LOGIN);
                return;
            }
        }
        if (startType == IConnectionDirector.START_TYPE_USER_REGISTER || account != null) {
            sessionId = CaspServer.newSessionId();
            go(IConnectionDirector.STATE_LOGIN_OK);
        } else {
            go(IConnectionDirector.STATE_LOGIN_ERR_USER_PASS);
        }
    }

    private boolean ask(Supplier<TransferableData> reply) {
        if (state != IConnectionDirector.STATE_LOGIN_OK) {
            return false;
        }
        replies.add(reply.get());
        return true;
    }

    @Implementation
    protected int NativeCreateDirector() {
        CaspServer.register(this);
        return ++handles;
    }

    @Implementation
    protected boolean NativeDeleteDirector() {
        clear();
        return true;
    }

    @Implementation
    protected void NativeExit() {
        CaspServer.exit();
    }

    @Implementation
    protected boolean NativeReceiveData(TransferableData data) {
        TransferableData r = replies.poll();
        if (r == null) {
            return false;
        }
        data.mCommandWord = r.mCommandWord;
        data.mFixedKVPs = r.mFixedKVPs;
        data.mVariableKVPs = r.mVariableKVPs;
        return true;
    }

    @Implementation
    protected boolean NativeReadState(int[] pair) {
        int[] s = states.poll();
        if (s == null) {
            return false;
        }
        pair[0] = s[0];
        pair[1] = s[1];
        return true;
    }

    @Implementation
    protected void NativeSetStartType(int type) {
        startType = type;
    }

    @Implementation
    protected void NativeSetUserName(String name) {
        userName = name;
    }

    @Implementation
    protected void NativeSetPassword(String pwd) {
        password = pwd;
    }

    @Implementation
    protected void NativeSetSessionID(int id) {
        sessionId = id;
    }

    @Implementation
    protected int NativeGetSessionID() {
        return sessionId;
    }

    @Implementation
    protected void NativeSetSoftVersion(String version) {
        softVersion = version;
    }

    @Implementation
    protected void NativeSetServerAddress(String ip, int port) {
        serverAddress = ip + ":" + port;
    }

    @Implementation
    protected int NativeGetConnectionState() {
        return state;
    }

    @Implementation
    protected boolean NativeStart() {
        login();
        return true;
    }

    @Implementation
    protected boolean NativeStop() {
        account = null;
        if (state != IConnectionDirector.STATE_INITIAL && state != IConnectionDirector.STATE_STOPPED) {
            go(IConnectionDirector.STATE_STOPPED);
        }
        return true;
    }

    @Implementation
    protected boolean NativeRequestRelogin(int sid) {
        if (state == IConnectionDirector.STATE_NETWORK_ERR && account != null && sid == sessionId) {
            go(IConnectionDirector.STATE_STARTED);
            go(IConnectionDirector.STATE_LOGIN_OK);
        } else {
            login();
        }
        return true;
    }

    @Implementation
    protected boolean NativeTriggerHeartbeat() {
        if (linkDown) {
            linkDown = false;
            go(IConnectionDirector.STATE_NETWORK_ERR);
            return false;
        }
        return state == IConnectionDirector.STATE_LOGIN_OK;
    }

    @Implementation
    protected short NativeGetLoginFailedCode() {
        return 0;
    }

    /** The signed-in account's switches, which the server keeps; a connection with no account keeps its own. */
    private Map<Integer, Boolean> switches() {
        String a = account;
        return a == null ? switches : CaspServer.switches(a);
    }

    @Implementation
    protected boolean NativeSetNotifyMsgSwitch(int type, boolean on) {
        CaspServer.register(this);
        switches().put(type, on);
        return true;
    }

    @Implementation
    protected boolean NativeGetNotifyMsgSwitch(int type) {
        return switches().getOrDefault(type, true);
    }

    @Implementation
    protected String NativeGetInsuranceReportNumber() {
        return CaspServer.text("insuranceReportNumber");
    }

    @Implementation
    protected String NativeGetServiceCenterNumber() {
        return CaspServer.text("serviceCenterNumber");
    }

    @Implementation
    protected String NativeGetNewsWebserviceURL() {
        return CaspServer.text("newsUrl");
    }

    @Implementation
    protected float NativeGetFuelCorrectionFactor() {
        return CaspServer.factor(account, "fuelFactor");
    }

    @Implementation
    protected float NativeGetMileageCorrectionFactor() {
        return CaspServer.factor(account, "mileageFactor");
    }

    @Implementation
    protected boolean NativeRequestDeviceInfo() {
        return ask(() -> CaspServer.deviceInfo(this));
    }

    @Implementation
    protected boolean NativeRequestMileageFuelDataDay(String from, String to, int type) {
        return ask(() -> CaspServer.mileageFuelDay(this, from, to, type));
    }

    @Implementation
    protected boolean NativeRequestMileageFuelDataHour(String date, String from, String to, int type) {
        return ask(() -> CaspServer.mileageFuelHour(this, date, from, to));
    }

    @Implementation
    protected boolean NativeRequestFaultCodeInfo() {
        return ask(() -> CaspServer.faultCodes(this));
    }

    @Implementation
    protected boolean NativeRequestCarCoordinate() {
        return ask(() -> CaspServer.carCoordinate(this));
    }

    @Implementation
    protected boolean NativeRequestDeviceStatus() {
        return ask(() -> CaspServer.deviceStatus(this));
    }

    @Implementation
    protected boolean NativeRequestUserRegister(String pn, String iccid) {
        return ask(() -> CaspServer.register(this, pn, iccid));
    }

    @Implementation
    protected boolean NativeRequestGetSMSCode(String phone, String user) {
        return ask(() -> CaspServer.smsCode(this, phone, user));
    }

    @Implementation
    protected boolean NativeRequestVerifySMSCode(String code, String phone, String user) {
        return ask(() -> CaspServer.verifySmsCode(this, code, phone, user));
    }

    @Implementation
    protected boolean NativeRequestTripRecords(String from, String to) {
        return ask(() -> CaspServer.tripRecords(this, from, to));
    }

    @Implementation
    protected boolean NativeRequestChangePassword(String oldPwd, String newPwd) {
        return ask(() -> CaspServer.changePassword(this, oldPwd, newPwd));
    }

    @Implementation
    protected void NativeRequestFeedback(String content, String contact) {
        ask(() -> CaspServer.feedback(this, content, contact));
    }

    @Implementation
    protected boolean NativeRequestServerGetNewsList(int page, int type) {
        return ask(() -> CaspServer.newsList(page, type));
    }

    @Implementation
    protected boolean NativeRequestBindDevice(String pn, String sn) {
        return ask(() -> CaspServer.bindDevice(this, pn, sn));
    }

    @Implementation
    protected boolean NativeRequestUnBindDevice(String pn, String code) {
        return ask(() -> CaspServer.unbindDevice(this, pn, code));
    }
}
