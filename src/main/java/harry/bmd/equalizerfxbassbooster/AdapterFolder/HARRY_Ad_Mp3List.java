/*
 * Binds a list of audio items into rows showing name, artist and a duration that is filled in
 * later by a background thread. Row views are sized from the screen size, scaled from a
 * 1080-by-1920 layout. Taps on the row and on the more button pass the position and that
 * position's item to the HARRY_OnMyCommonItem callback as OnMyClick1 and OnMyClick2. The
 * audioModel field is shared by every bind and is overwritten each time, so per-row work uses a
 * local copy.
 */
package harry.bmd.equalizerfxbassbooster.AdapterFolder;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import harry.bmd.equalizerfxbassbooster.HARRY_MyUtils;
import harry.bmd.equalizerfxbassbooster.InterfaceFol.HARRY_OnMyCommonItem;
import harry.bmd.equalizerfxbassbooster.ModelFolder.HARRY_AudioModel;
import harry.bmd.equalizerfxbassbooster.R;

import java.text.ParseException;
import java.util.ArrayList;

public class HARRY_Ad_Mp3List extends RecyclerView.Adapter<HARRY_Ad_Mp3List.Holder> {
    Context cn;
    HARRY_AudioModel audioModel;
    /**
     * This default is replaced by the constructor's list reference, so getItemCount and the click
     * handlers read the caller's list as it stands at that moment.
     */
    ArrayList<HARRY_AudioModel> allaudio = new ArrayList<>();
    HARRY_OnMyCommonItem onMyCommonItem;
    int w, h;

    public HARRY_Ad_Mp3List(Context cn, ArrayList<HARRY_AudioModel> allaudio, HARRY_OnMyCommonItem onMyCommonItem) {
        this.cn = cn;
        this.allaudio = allaudio;
        this.onMyCommonItem = onMyCommonItem;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.harry_ad_mp3list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {

        HARRY_MyUtils.setsize(cn, holder.setthumb, 123, true);
        HARRY_MyUtils.setsize(cn, holder.btnmore, 90, true);

        // Integer math with the multiply done first. On a 720 by 1280 screen the divider is
        // 720*841/1080 = 560 px wide and 720*2/1080 = 1 px tall, with a top margin of 1280*30/1920
        // = 20 px and a right margin of 720*25/1080 = 16 px.
        w = cn.getResources().getDisplayMetrics().widthPixels;
        h = cn.getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(w * 841 / 1080, w * 2 / 1080);
        lparam.gravity = Gravity.RIGHT;
        lparam.setMargins(0, h * 30 / 1920, w * 25 / 1080, 0);
        holder.line.setLayoutParams(lparam);

        try {

            audioModel = allaudio.get(position);
            holder.setname.setText(audioModel.getName());
            holder.setartist.setText(audioModel.getArtist());

        } catch (Exception e) {

        }

        // keep this row's model for the background thread, the field changes with later binds
        final HARRY_AudioModel currentModel = audioModel;
        // the row's own model, so a lookup that ends after the row is recycled leaves its text alone
        holder.setduration.setTag(currentModel);

        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at tap time, using the position captured when the
                // row was bound.
                onMyCommonItem.OnMyClick1(position, allaudio.get(position));
            }
        });

        holder.btnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyCommonItem.OnMyClick2(position, allaudio.get(position));
            }
        });

        // A new thread starts on every bind to read and format the file's duration away from the
        // UI thread. Only ParseException is handled here, and cn must be an Activity for the cast
        // that posts the text back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    final String finalDt = HARRY_MyUtils.formatTimeUnit(Long.parseLong(HARRY_MyUtils.getdurationMp3(cn, currentModel.getPath())));
                    ((Activity) cn).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (holder.setduration.getTag() == currentModel) {
                                holder.setduration.setText(finalDt);
                            }
                        }
                    });

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    @Override
    public int getItemCount() {
        return allaudio.size();
    }

    /**
     * Each row's views are found once, when the row is inflated, so later binds only update them.
     */
    public class Holder extends RecyclerView.ViewHolder {
        ImageView setthumb;
        TextView setname, setartist, setduration;
        LinearLayout laymain;
        ImageView btnmore;
        View line;

        public Holder(@NonNull View itemView) {
            super(itemView);
            laymain = itemView.findViewById(R.id.laymain);
            setthumb = itemView.findViewById(R.id.sethumb);
            setname = itemView.findViewById(R.id.setname);
            setartist = itemView.findViewById(R.id.setartist);
            setduration = itemView.findViewById(R.id.setduratiom);
            btnmore = itemView.findViewById(R.id.btnmore);
            line = itemView.findViewById(R.id.line);
        }
    }

}
