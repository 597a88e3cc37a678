/*
 * Shows preset names, one per row, and marks the row whose name equals selected, ignoring case,
 * with a visible check icon and black text. Every other row gets white text and a hidden icon.
 * selected is set only by the constructor. A tap reports the position and that preset's name
 * through OnMyClick1.
 */
package harry.bmd.equalizerfxbassbooster.AdapterFolder;

import android.content.Context;
import android.graphics.Color;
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
import harry.bmd.equalizerfxbassbooster.R;

import java.util.ArrayList;

public class HARRY_Ad_Preset extends RecyclerView.Adapter<HARRY_Ad_Preset.Holder> {
    Context cn;
    ArrayList<String> allpreset = new ArrayList<>();
    HARRY_OnMyCommonItem onMyCommonItem;
    String selected;

    public HARRY_Ad_Preset(Context cn,String selected, ArrayList<String> allpreset, HARRY_OnMyCommonItem onMyCommonItem) {
        this.cn = cn;
        this.selected=selected;
        this.allpreset = allpreset;
        this.onMyCommonItem = onMyCommonItem;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.harry_ad_preset, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {

        // Both branches set the icon's visibility and the text colour, because a recycled row
        // keeps the state of its previous bind. INVISIBLE keeps the icon's space, so names stay
        // aligned.
        if(allpreset.get(position).equalsIgnoreCase(selected)){
            holder.btnselected.setVisibility(View.VISIBLE);
            holder.setname.setTextColor(cn.getResources().getColor(R.color.black));
        }else{
            holder.btnselected.setVisibility(View.INVISIBLE);
            holder.setname.setTextColor(Color.WHITE);
        }


        holder.setname.setText(allpreset.get(position));

        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyCommonItem.OnMyClick1(position, allpreset.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return allpreset.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        LinearLayout laymain;
        TextView setname;
        ImageView btnselected;

        public Holder(@NonNull View itemView) {
            super(itemView);
            laymain=itemView.findViewById(R.id.laymain);
            btnselected=itemView.findViewById(R.id.btnseleced);
            setname=itemView.findViewById(R.id.setname);
            // Sizing runs once per inflated row rather than on every bind. It can use the
            // adapter's cn because Holder is an inner, non-static class.
            HARRY_MyUtils.setsize(cn,laymain,409,110);
        }
    }

}
