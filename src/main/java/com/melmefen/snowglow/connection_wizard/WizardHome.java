/*
 * Shows the first wizard screen, where "next" proceeds to StepOne only once the required
 * permissions are held and "later" goes to ConnectionCancel. Each missing permission is requested
 * through the host activity, and the handler returns right away. The user must tap "next" again
 * after granting, because nothing here advances automatically.
 */
package com.melmefen.snowglow.connection_wizard;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melmefen.snowglow.R;

public class WizardHome extends Fragment implements View.OnClickListener
{
    TextView next,later;
    NumberPicker colorPicker;
    /**
     * Requests go through getActivity(), so their results reach
     * ConnectionWizard.onRequestPermissionsResult, not this fragment.
     */
    public final int REQUEST_PERMISSION = 3333322;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.wizard_home, container, false);

        next = (TextView) v.findViewById(R.id.next);
        later = (TextView) v.findViewById(R.id.later);
        return v;

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        next.setOnClickListener(this);
        later.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The transaction is begun before the switch; on the early-return permission paths it is
        // left uncommitted and discarded.
        FragmentManager fm = getActivity().getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.next:
                // On API 31+ the Bluetooth check comes first and also asks for fine location; a
                // second check covers fine location alone when Bluetooth is already granted. Below
                // API 31 only fine location is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.ACCESS_FINE_LOCATION},
                                REQUEST_PERMISSION);
                        return;
                    }
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                REQUEST_PERMISSION);
                        return;
                    }
                }else{
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSION);
                            return;
                        }
                    }
                // Pushed onto the back stack under the tag "Step_one", so StepOne's back button
                // returns here.
                ft.replace(R.id.container, new StepOne(), "Step_one");
                ft.addToBackStack(null);
                ft.commit();
                break;

            case R.id.later:
                // "later" skips all permission checks and also keeps this screen on the back
                // stack.
                ft.replace(R.id.container, new ConnectionCancel());
                ft.addToBackStack(null);
                ft.commit();
                break;
        }
    }
}
