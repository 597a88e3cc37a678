/*
 * Only the start button is gated: it checks for storage-read and audio-record permission, asks for
 * the pair when either is missing, and otherwise opens the song panel. When the request finishes,
 * the result callback opens the same panel if every requested permission was granted.
 */
package harry.bmd.equalizerfxbassbooster;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Home screen opened by the splash: start opens the song list once storage and audio permissions
 * are granted, privacy opens the policy page.
 */
public class HARRY_MainActivity extends AppCompatActivity {
    /**
     * Request code sent with the permission request; the result callback checks it before opening
     * the panel.
     */
    private static final int REQ_PERMISSIONS = 1;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harry_activity_main);

        findViewById(R.id.btnstart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One missing permission is enough to request the whole array again and stop here;
                // the panel is then opened from onRequestPermissionsResult instead of this click.
                for (String permission : PERMISSIONS) {
                    if (ContextCompat.checkSelfPermission(HARRY_MainActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(HARRY_MainActivity.this, PERMISSIONS, REQ_PERMISSIONS);
                        return;
                    }
                }
                startActivity(new Intent(HARRY_MainActivity.this, HARRY_MainPanel.class));
            }
        });
        findViewById(R.id.btnprivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HARRY_MainActivity.this, HARRY_PolicyActivity.class));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry returns with nothing opened, so a result of {GRANTED, DENIED} leaves
        // the user on this screen.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // An empty result array, which Android delivers when the request is cancelled, opens
        // nothing even though the loop above let it through.
        if (requestCode == REQ_PERMISSIONS && grantResults.length > 0) {
            startActivity(new Intent(this, HARRY_MainPanel.class));
        }
    }
}
