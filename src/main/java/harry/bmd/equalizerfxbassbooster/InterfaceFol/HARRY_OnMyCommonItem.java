/*
 * Two click callbacks; the adapters pass a position and that position's item.
 */
package harry.bmd.equalizerfxbassbooster.InterfaceFol;

public interface HARRY_OnMyCommonItem {

    void OnMyClick1(int position, Object Obj);

    void OnMyClick2(int position, Object Obj);

}
