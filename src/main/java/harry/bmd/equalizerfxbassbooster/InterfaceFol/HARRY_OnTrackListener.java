/*
 * Track callbacks: previous, next, audio session id, and start toggle.
 */
package harry.bmd.equalizerfxbassbooster.InterfaceFol;

public interface HARRY_OnTrackListener {

    void onPre(Object Obj);

    void onNext(Object Obj);

    void onSessionId(int sessionid);

    void onToggle(Boolean isStart, Object Obj);


}
