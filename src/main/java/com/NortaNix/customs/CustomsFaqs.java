/*
 * Builds a list of eight question-and-answer pairs from string resources and shows them in a
 * vertical RecyclerView. onCreate fills the list once, and onCreateView hands that same list, with
 * the activity, to faqRecycleAdapter. The list must therefore exist before the view is made, which
 * the lifecycle order of onCreate before onCreateView ensures.
 */
package com.NortaNix.customs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;

import java.util.ArrayList;

public class CustomsFaqs extends Fragment {

    RecyclerView faqRecycler;

    faqRecycleAdapter faqAdapter;
    ArrayList<faq> faqs;

    @Override
    public void onAttach(Context context){

        super.onAttach(context);
        this.getActivity().setTitle("Customs FAQs");
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        faqs = new ArrayList<>();
        faqs.clear();

        // Each entry passes the question text, the answer text and true, in that order.
        faq f1 = new faq(getString(R.string.faqQuestion1),getString(R.string.faqAnswer1), true);
        faq f2 = new faq(getString(R.string.faqQuestion2),getString(R.string.faqAnswer2), true);
        faq f3 = new faq(getString(R.string.faqQuestion3),getString(R.string.faqAnswer3), true);
        faq f4 = new faq(getString(R.string.faqQuestion4),getString(R.string.faqAnswer4), true);
        faq f5 = new faq(getString(R.string.faqQuestion5),getString(R.string.faqAnswer5), true);
        faq f6 = new faq(getString(R.string.faqQuestion6),getString(R.string.faqAnswer6), true);
        faq f7 = new faq(getString(R.string.faqQuestion7),getString(R.string.faqAnswer7), true);
        faq f8 = new faq(getString(R.string.faqQuestion8),getString(R.string.faqAnswer8), true);

        // A null is placed first, so the eight entries sit at positions 1 to 8 and the list holds
        // nine items; the adapter receives that null as its first element.
        faqs.add(null);
        faqs.add(f1);
        faqs.add(f2);
        faqs.add(f3);
        faqs.add(f4);
        faqs.add(f5);
        faqs.add(f6);
        faqs.add(f7);
        faqs.add(f8);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.fragment_customs_faqs, container, false);

        faqRecycler = view.findViewById(R.id.faqRecycler);
        faqRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        faqAdapter = new faqRecycleAdapter(getActivity(), faqs);
        faqRecycler.setAdapter(faqAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
