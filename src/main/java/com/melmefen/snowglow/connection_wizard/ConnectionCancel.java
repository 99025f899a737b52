package com.melmefen.snowglow.connection_wizard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmefen.snowglow.R;

/**
 * The "connect later" screen of the wizard: it shows where pairing can be started again (the
 * drawer icon, drawn by ConnectLaterView). Back returns to the previous step, done closes the
 * wizard.
 */
public class ConnectionCancel extends Fragment implements View.OnClickListener {
    TextView back, done;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.connection_cancel, container, false);

        back = (TextView) v.findViewById(R.id.back);
        done = (TextView) v.findViewById(R.id.done);
        return v;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        back.setOnClickListener(this);
        done.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getFragmentManager().popBackStack();
                break;
            case R.id.done:
                getActivity().finish();
                break;
        }
    }
}
