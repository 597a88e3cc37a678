/*
 * Three click callbacks, each given a position and an untyped object.
 */
package harry.bmd.equalizerfxbassbooster.InterfaceFol;

public interface HARRY_OnMy3CommonItem {

    void OnMyClick1(int position, Object Obj);

    void OnMyClick2(int position, Object Obj);

    void OnMyClick3(int position, Object Obj);

}
