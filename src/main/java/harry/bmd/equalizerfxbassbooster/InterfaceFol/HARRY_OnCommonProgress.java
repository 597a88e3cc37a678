/*
 * Callback that reports a success flag and an untyped result or message.
 */
package harry.bmd.equalizerfxbassbooster.InterfaceFol;

public interface HARRY_OnCommonProgress {

    void OnComplete(Boolean status, Object msg);

}
