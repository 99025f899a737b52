/*
 * Shows a wizard step with back and next buttons, wired in onViewCreated. Next swaps the container
 * to Proximity, tagged "Proximity", on the back stack. Back pops the last back-stack entry.
 */
package com.melmefen.snowglow.connection_wizard;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmefen.snowglow.R;

public class StepOne extends Fragment implements View.OnClickListener {
    TextView back, next;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View v = inflater.inflate(R.layout.step_one,container,false);

        back = (TextView) v.findViewById(R.id.back);
        next = (TextView) v.findViewById(R.id.next);
        return v;

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        next.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private void next()
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.container ,new Proximity(),"Proximity");
        // Keeping this step on the back stack lets Back return from Proximity to it.
        ft.addToBackStack(null);
        ft.commit();
    }


    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.back: {
                // Undoes the latest back-stack entry; when this step was reached from WizardHome,
                // that shows WizardHome again.
                getFragmentManager().popBackStack();
                break;
            }
            case R.id.next:
                next();
                break;
        }
    }
}
