/*
 * Drives a ConnectionDirector against the CaspServer class that AppTest resets before each test.
 * The tests cover MD5 logins, a password change, one trip's hourly records and stopping the
 * receiver worker. Each request takes a callback that runs when its reply is handled. So every
 * test runs the main looper through waitUntil until a callback or the state listener has recorded
 * something, and only then asserts.
 */
package cw.cex.logical;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static standin.AppTest.waitUntil;

import cw.cex.data.MileageFuelForDayData;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.IConnectionDirector;
import cw.cex.integrate.IConnectionDirectorListener;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppTest;

@RunWith(RobolectricTestRunner.class)
public class ConnectionDirectorTest extends AppTest {
    private static final String USER = "13800138000";

    /**
     * Hex MD5 of the UTF-8 text: signum 1 keeps a first byte of 0x80 or more from reading as
     * negative, and %032x keeps leading zero digits.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    /** Logs in the way LoginActivity does and returns the state the attempt ends in. */
    private static int login(String user, String md5Password) {
        List<Integer> states = new ArrayList<>();
        // The listener is added before the login starts so no state change is missed; the wait
        // ends on 2 or 4, the states the first test pins to a right and a refused login, and the
        // last state seen is returned.
        CEXContext.getConnectionDirector(user).addConnectionDirectorListener(new IConnectionDirectorListener() {
            @Override
            public void OnReceivedServerMessage(IConnectionDirector director, String message, int type) {
            }

            @Override
            public void OnConnectionStateChanged(IConnectionDirector director, int newState, int oldState) {
                states.add(newState);
            }
        });
        new CreateConnectiondirector().StartNewDirector(user, md5Password);
        waitUntil(() -> states.contains(2) || states.contains(4));
        return states.get(states.size() - 1);
    }

    private static ConnectionDirector director() {
        return (ConnectionDirector) CEXContext.getConnectionDirector(USER);
    }

    @Test
    public void loginSucceedsOnlyWithTheRightMd5Password() throws Exception {
        // A user the server has no account for ends in 4.
        assertEquals(2, login(USER, md5("123456")));
        assertEquals(4, login("13900139000", md5("123456")));
    }

    @Test
    public void changePasswordReplyReachesItsReceiverAndTheNewPasswordIsKept() throws Exception {
        assertEquals(2, login(USER, md5("123456")));
        List<Integer> results = new ArrayList<>();
        // The first change gives a wrong old password and gets CaspServer.changePassword's 1, the
        // second gives the right one and gets 0; each waits for its reply, so the list keeps
        // request order.
        director().requestServerChangePassword(results::add, md5("000000"), md5("654321"));
        waitUntil(() -> results.size() == 1);
        director().requestServerChangePassword(results::add, md5("123456"), md5("654321"));
        waitUntil(() -> results.size() == 2);
        assertEquals(Arrays.asList(1, 0), results);

        // After stop, a fresh login with the old password is refused and the new one accepted, so
        // the server kept the change.
        director().stop();
        assertEquals(4, login(USER, md5("123456")));
        assertEquals(2, login(USER, md5("654321")));
    }

    @Test
    public void hourRecordsOfOneTripReachTheReceiverReadByPosition() throws Exception {
        assertEquals(2, login(USER, md5("123456")));
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // The window is built from yesterday's local 10:10 to 10:42 and sent in UTC, split into
        // date and time, because the request takes one UTC date and two UTC times; the checks
        // below expect it to hold one trip's four points.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        String[] from = utc(yesterday.atTime(10, 10), f), to = utc(yesterday.atTime(10, 42), f);
        int[] pages = new int[2];
        List<MileageFuelForDayData> points = new ArrayList<>();
        // The callback gets the page total, the current page and the records; total stays 0 until
        // it runs, which is what the wait below watches.
        director().requestServerMileageFuelDataHour((total, current, data) -> {
            pages[0] = total;
            pages[1] = current;
            points.addAll(Arrays.asList(data));
        }, from[0], from[1], to[1], 0);
        waitUntil(() -> pages[0] != 0);

        assertArrayEquals(new int[] { 1, 1 }, pages);
        assertEquals(4, points.size());
        // The server sends longitude and latitude as whole 1/100000 degrees, so a 1e-9 tolerance
        // checks the reader scales them back exactly.
        assertEquals(116.3501, points.get(1).getLongitude(), 1e-9);
        assertEquals(39.9502, points.get(1).getLatitude(), 1e-9);
        byte[] flags = new byte[points.size()];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = points.get(i).getDboFlag();
        }
        // The flags are read point by point in list order, so their order shows each record's sub
        // keys are read by position.
        assertArrayEquals(new byte[] { 0, 2, 1, 23 }, flags);
    }

    @Test
    public void aWorkerStoppedRightAfterItsStartEnds() {
        // Workers are counted by a class name ending in $ReceiverWorker; a stop issued right after
        // the start must still let that worker end, so the wait runs until the count is back to
        // what it was.
        long before = workers();
        director().startBackgroundThread();
        director().stopBackgroundThread();
        waitUntil(() -> workers() <= before);
    }

    private static long workers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().endsWith("$ReceiverWorker")).count();
    }

    private static String[] utc(LocalDateTime local, DateTimeFormatter f) {
        // Local time in the JVM zone becomes UTC, and "yyyy-MM-dd HH:mm:ss" splits on its space
        // into date and time.
        return local.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).format(f).split(" ");
    }
}
