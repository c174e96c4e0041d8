/*
 * Immutable value holding one device user's name, admin flag, on/off flag and description, all set
 * once by the constructor.
 */
package cw.cex.integrate;

/** One device user as stored by IGlobalConfig.addDeviceUserName. */
public class Users {
    public final String userName;
    public final int isAdmin;
    public final int onOrOff;
    public final String desc;

    public Users(String userName, int isAdmin, int onOrOff, String desc) {
        this.userName = userName;
        this.isAdmin = isAdmin;
        this.onOrOff = onOrOff;
        this.desc = desc;
    }
}
