/*
 * Shows a fixed text screen: onAttach sets the host activity's title, then onCreateView inflates
 * the layout and fills its single text view from a string resource, so nothing is loaded at run
 * time.
 */
package com.NortaNix.customs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.NortaNix.R;

public class AboutCustoms extends Fragment {

    TextView aboutText;

    public AboutCustoms(){
        super();
        // Keeps this fragment instance when the host activity is recreated, so the constructor
        // stays the only setup outside the lifecycle callbacks.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context){

        super.onAttach(context);
        this.getActivity().setTitle("About Customs");
    }

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.fragment_customs_about, container, false);

        aboutText = view.findViewById(R.id.customs_about_textView);
        aboutText.setText(R.string.customs_about);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
