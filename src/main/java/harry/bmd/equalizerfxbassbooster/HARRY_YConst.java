/*
 * Stores the equalizer on/off flag and one saved preset in shared preferences, with the preset
 * kept as Gson JSON under "saved". The constructor must run first to set the static context. Each
 * static method then builds HARRY_MyUtils with that context before it uses HARRY_MyUtils.pref and
 * editor.
 */
package harry.bmd.equalizerfxbassbooster;

import android.content.Context;

import com.google.gson.Gson;

import harry.bmd.equalizerfxbassbooster.ModelFolder.HARRY_EqualizerModel;

public class HARRY_YConst {
    private static String EQ = "eq";
    static Context cn;

    public HARRY_YConst(Context context) {
        HARRY_YConst.cn = context;
    }

    public static Boolean getEqOnOff() {
        new HARRY_MyUtils(cn);
        return HARRY_MyUtils.pref.getBoolean(EQ, false);
    }

    public static Boolean toggleEq() {
        new HARRY_MyUtils(cn);
        // The read defaults to false, so the first toggle stores and returns true. commit writes
        // the value right away.
        Boolean b = !HARRY_MyUtils.pref.getBoolean(EQ, false);
        HARRY_MyUtils.editor.putBoolean(EQ, b);
        HARRY_MyUtils.editor.commit();
        return b;
    }

    public static void savePreset(HARRY_EqualizerModel equalizerModel) {
        new HARRY_MyUtils(cn);
        Gson gson = new Gson();
        String json = gson.toJson(equalizerModel);
        HARRY_MyUtils.editor.putString("saved", json);
        HARRY_MyUtils.editor.commit();
    }

    public static HARRY_EqualizerModel getMyPreset() {
        new HARRY_MyUtils(cn);
        HARRY_EqualizerModel equalizerModel = new HARRY_EqualizerModel();
        Gson gson = new Gson();
        String json = HARRY_MyUtils.pref.getString("saved", "");
        // An empty string means no preset was ever saved. In that case the default has preset
        // position 0 and all five seekbar values at 1500.
        if (json.length() > 0) {
            equalizerModel = gson.fromJson(json, HARRY_EqualizerModel.class);
        } else {
            int arr[] = new int[5];
            for (int i = 0; i < 5; i++) {
                arr[i] = 1500;
            }
            equalizerModel.setPresetPos(0);
            equalizerModel.setSeekbarpos(arr);

        }
        return equalizerModel;

    }


}
