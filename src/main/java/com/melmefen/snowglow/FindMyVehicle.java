/*
 * A screen with three actions. The back frame finishes the screen, and the find-my-vehicle row
 * opens the XKGMap screen. The erase text asks for confirmation; on confirm it deletes every
 * stored parking location through MelmeFenDBAdapter. It then sends a local "UpdateMarkers"
 * broadcast so that receivers in the same app can refresh their markers.
 */
package com.melmefen.snowglow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;

public class FindMyVehicle extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_my_vehicle);
        FrameLayout back = (FrameLayout)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout findMyVehicle = (RelativeLayout)findViewById(R.id.findMyVehicle);
        findMyVehicle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // XKGMap starts on top, and this screen stays on the back stack beneath it.
                startActivity(new Intent(FindMyVehicle.this, XKGMap.class));
            }
        });

        TextView eraseAllParkingLocations = (TextView)findViewById(R.id.eraseAllParkingLocations);
        eraseAllParkingLocations.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                eraseAllParkingLocations();
            }
        });


    }

    /**
     * The dialog buttons are swapped against their usual meaning. The positive slot is labelled
     * cancel and only dismisses. The negative slot, labelled erase_all, does the deletion.
     */
    private void eraseAllParkingLocations() {
        //show dialog to confirm action
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_DARK);
        builder.setTitle("Erase All Location Records");
        builder.setMessage(R.string.are_u_sure);
        builder.setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.erase_all,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A fresh adapter is made for each erase.
                        MelmeFenDBAdapter adapter = new MelmeFenDBAdapter(FindMyVehicle.this);
                        adapter.removeAllLocations();
                        // The broadcast goes out only after the rows are removed, so receivers
                        // that reload see the emptied store. The "UpdateMarkers" action must match
                        // the receivers' filter.
                        LocalBroadcastManager.getInstance(FindMyVehicle.this).sendBroadcast(
                                new Intent("UpdateMarkers"));
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();


    }




}
