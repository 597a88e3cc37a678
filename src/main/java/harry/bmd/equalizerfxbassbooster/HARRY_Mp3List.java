/*
 * Lists every audio file the MediaStore reports, sorted by display name, and drives the music
 * service from taps on that list. getallMp3 refills allaudio, refreshes the adapter and sends the
 * service a CREATE intent with the whole list. Row taps send PLAY with the list and the tapped
 * position. The more button opens a dialog that can play the track, delete it or make it the
 * default ringtone; a delete resends CREATE so the service holds the same list as the adapter.
 */
package harry.bmd.equalizerfxbassbooster;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import harry.bmd.equalizerfxbassbooster.AdapterFolder.HARRY_Ad_Mp3List;
import harry.bmd.equalizerfxbassbooster.InterfaceFol.HARRY_OnMyCommonItem;
import harry.bmd.equalizerfxbassbooster.ModelFolder.HARRY_AudioModel;
import harry.bmd.equalizerfxbassbooster.ServiceFolder.HARRY_MusicService;

import java.io.File;
import java.util.ArrayList;

public class HARRY_Mp3List extends Fragment {

    Context cn;
    RecyclerView recyclerView;

    /**
     * The list is passed to the adapter and sent whole to the service in every intent, and the
     * positions the adapter reports index into it.
     */
    ArrayList<HARRY_AudioModel> allaudio = new ArrayList<>();
    HARRY_Ad_Mp3List ad_mp3List;
    /**
     * Request code handed to checkSystemWritePermission when setting a ringtone.
     */
    private static final int REQ_WRITE = 10;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View myView =  inflater.inflate(R.layout.harry_mp3_list, container, false);

        // The hosting activity serves as the Context for the adapter, the dialogs, the queries and
        // the intents.
        cn = getActivity();

        init(myView);
        resize();

        // The adapter is built before getallMp3 fills the list, because getallMp3 ends by calling
        // notifyDataSetChanged on it.
        ad_mp3List = new HARRY_Ad_Mp3List(cn, allaudio, new HARRY_OnMyCommonItem() {
            @Override
            public void OnMyClick1 (int pos, Object obj1) {

                Intent intent = new Intent(cn, HARRY_MusicService.class);
                intent.setAction("PLAY");
                intent.putParcelableArrayListExtra("all",allaudio);
                intent.putExtra("pos",pos);

                // Every intent here goes to the service with request code 0, and a PendingIntent
                // matches an earlier one by action and component, not by extras.
                // FLAG_UPDATE_CURRENT replaces the stored extras, so this send carries the new
                // list and position.
                PendingIntent pendingIntent = PendingIntent.getService(cn,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                    HARRY_MyUtils.Toast(cn,"Play False");
                }

            }

            @Override
            public void OnMyClick2(int pos, Object obj2) {
                // The adapter passes the tapped track as an Object, so it must be a
                // HARRY_AudioModel.
                HARRY_AudioModel model1 = (HARRY_AudioModel) obj2;
                dialogMore(pos, model1);
            }
        });
        recyclerView.setAdapter(ad_mp3List);

        getallMp3();

        return myView;
    }

    private void dialogMore(int pos, HARRY_AudioModel model1) {
        Dialog dialog = new Dialog(cn);
        // The transparent background leaves only the inflated layout visible, and
        // requestWindowFeature has to come before setContentView.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.harry_dialog_more);


        LinearLayout laymain = dialog.findViewById(R.id.laymain);
        HARRY_MyUtils.setsize(cn,laymain, 768,732);

        TextView btnplay = dialog.findViewById(R.id.btnplay);
        TextView btndelete = dialog.findViewById(R.id.btndelete);
        TextView btnsetring = dialog.findViewById(R.id.btnsetring);

        HARRY_MyUtils.setsize(cn,btnplay,652,140);
        HARRY_MyUtils.setsize(cn,btndelete,652,140);
        HARRY_MyUtils.setsize(cn,btnsetring,652,140);

        btnplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and then the same PLAY request as a row tap is
                // sent.
                dialog.dismiss();

                Intent intent = new Intent(cn, HARRY_MusicService.class);
                intent.setAction("PLAY");
                intent.putParcelableArrayListExtra("all",allaudio);
                intent.putExtra("pos",pos);

                PendingIntent pendingIntent = PendingIntent.getService(cn,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                    HARRY_MyUtils.Toast(cn,"Play False");
                }


            }
        });

        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // pos is the position captured when the dialog opened. Deleting the track at pos
                // 3, for example, shifts every later track down by one, so CREATE is resent with
                // the shortened list to keep the service's indices aligned.
                HARRY_MyUtils.deleteFile(cn,model1.getPath());
                allaudio.remove(pos);
                ad_mp3List.notifyDataSetChanged();

                Intent intent = new Intent(cn, HARRY_MusicService.class);
                intent.setAction("CREATE");
                intent.putParcelableArrayListExtra("all",allaudio);
                PendingIntent pendingIntent = PendingIntent.getService(cn,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
            }
        });

        btnsetring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without the permission nothing happens and the dialog stays open.
                if (HARRY_MyUtils.checkSystemWritePermission(cn,REQ_WRITE)){
                    File mp3 = new File(model1.getPath());
                    ContentValues values = new ContentValues();
                    // The record points MediaStore at the existing file and marks it as a ringtone
                    // only; its title is always "ring".
                    values.put(MediaStore.MediaColumns.DATA, mp3.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, "ring");
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    values.put(MediaStore.MediaColumns.SIZE, mp3.length());
                    values.put(MediaStore.Audio.Media.ARTIST, model1.getArtist());
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(mp3.getAbsolutePath());
                    // Any existing row for the same path is deleted first, so the insert does not
                    // add a second entry for the file.
                    cn.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{mp3.getAbsolutePath()});
                    Uri newUri = cn.getContentResolver().insert(uri, values);

                    // insert can return null; that and any failure to set the ringtone are
                    // reported as a toast.
                    try {
                        if (newUri == null) {
                            throw new IllegalStateException("ringtone insert failed");
                        }
                        RingtoneManager.setActualDefaultRingtoneUri(cn, RingtoneManager.TYPE_RINGTONE, newUri);
                        HARRY_MyUtils.Toast(cn, "Rington set Successfully");
                    } catch (Exception e) {
                        HARRY_MyUtils.Toast(cn, "Rington set fail");
                    }

                    // The dialog is dismissed only on the permission path, after either toast.
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    private void resize() {

    }

    private void init(View myView) {

        recyclerView = myView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(cn));

    }

    private void getallMp3() {
        // The list is cleared first so that a repeated onCreateView does not add every track
        // twice.
        allaudio.clear();

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[] {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST
        };

        // Column indices 0 to 3 below follow the projection order: path, display name, album,
        // artist.
        Cursor c = cn.getContentResolver().query(uri, projection, null, null, MediaStore.Audio.Media.DISPLAY_NAME + " ASC");


        // When there are no audio files, moveToFirst returns false, the loop is skipped and the
        // empty list is still sent to the service.
        if (c.moveToFirst()) {
            do {
                String data = c.getString(0);
                String title = c.getString(1);
                String album = c.getString(2);
                String artist = c.getString(3);

                // DISPLAY_NAME, not the title column, becomes the track name shown in the list and
                // the panel.
                HARRY_AudioModel model = new HARRY_AudioModel();
                model.setPath(data);
                model.setName(title);
                model.setAlbum(album);
                model.setArtist(artist);
                allaudio.add(model);
                Log.e("AAA", "");

            } while (c.moveToNext());
        }
        c.close();

        ad_mp3List.notifyDataSetChanged();

        // Every scan resends the full list with CREATE, so the service's list matches the
        // adapter's order.
        Intent intent = new Intent(cn, HARRY_MusicService.class);
        intent.setAction("CREATE");
        intent.putParcelableArrayListExtra("all",allaudio);
        PendingIntent pendingIntent = PendingIntent.getService(cn,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

        Log.e("AAA", "");
    }


}
