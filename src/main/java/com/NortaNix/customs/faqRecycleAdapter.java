/*
 * Shows a list of faq entries as expandable rows. A null entry becomes a header row, and any other
 * entry a question row whose answer a tap shows or hides. The expanded state is kept on the faq
 * object itself: the tap handler writes it, and onBindViewHolder reads it back whenever a row is
 * redrawn. The list passed in is held by reference, so later changes to it reach the adapter.
 */
package com.NortaNix.customs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.NortaNix.R;

import java.util.ArrayList;

public class faqRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context adapterContext;
    private ArrayList<faq> content;

    public faqRecycleAdapter(Context ctx,ArrayList<faq>content)
    {
        this.adapterContext = ctx;
        this.content = content;

    }



    /**
     * Has no fields, and nothing is bound to it.
     */
    class HeaderHolder extends RecyclerView.ViewHolder{

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class NumberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView questionView;
        TextView childView;
        ImageView expandIcon;

        public NumberViewHolder(View v){
            super(v);
            questionView = v.findViewById(R.id.txtView);
            childView = v.findViewById(R.id.childTextView);
            expandIcon = v.findViewById(R.id.expand_collapse);

            v.setOnClickListener(this);
        }


        /**
         * getAdapterPosition gives the row's current place in the list. Entries without an answer
         * ignore taps. The icon and the answer's visibility are changed in place, without a notify
         * call, to match what onBindViewHolder draws for the same showChild value.
         */
        @Override
        public void onClick(View view) {

            if(content.get(getAdapterPosition()).isHasChild()){

                if(content.get(getAdapterPosition()).isShowChild()){
                    content.get(getAdapterPosition()).setShowChild(false);
                    expandIcon.setImageResource((R.drawable.chevron_right));
                    childView.setVisibility(View.GONE);
                }

                else{
                    content.get(getAdapterPosition()).setShowChild(true);
                    expandIcon.setImageResource((R.drawable.expand_more_black_24dp));
                    childView.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    @Override
    public int getItemCount() {
        return content!=null ? content.size() : 0;
    }

    /**
     * Type 1 marks a null entry, which gets the header layout, and type 2 any real entry.
     */
    @Override
    public int getItemViewType(int position) {
        if(content.get(position) == null)
            return 1;

        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);

        // Header rows bind nothing.
        if(type == 1){}

        else {
            String question = content.get(position).getQuestion();
             NumberViewHolder viewHolder = (NumberViewHolder) holder;

             viewHolder.questionView.setText(question);

             if(content.get(position).isHasChild()){
                 String answer = content.get(position).getAnswer();
                 viewHolder.childView.setText(answer);
                 // Registers the holder again as the row's click listener, the same listener its
                 // constructor already set.
                 holder.itemView.setOnClickListener((NumberViewHolder) holder);
             }

            // Both visibility states are set on every bind because a recycled holder keeps the
            // previous row's state. For example, a holder that last showed an expanded answer is
            // collapsed here when it is bound to a collapsed entry.
            if(!content.get(position).isShowChild()) {
                viewHolder.childView.setVisibility(View.GONE);
                viewHolder.expandIcon.setImageResource((R.drawable.chevron_right));
            }

             if( content.get(position).isShowChild()) {
                 viewHolder.childView.setVisibility(View.VISIBLE);
                 viewHolder.expandIcon.setImageResource((R.drawable.expand_more_black_24dp));
             }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        RecyclerView.ViewHolder holder;

        LayoutInflater layoutInflater = LayoutInflater.from(adapterContext);

        if(viewType == 1)
        {
            view = layoutInflater.inflate(R.layout.fragment_faq_header,parent,false);
            holder = new HeaderHolder(view);

        }

        else
        {
           view = layoutInflater.inflate(R.layout.customs_faq_item,parent,false);
           holder = new NumberViewHolder(view);
        }

        return holder;
    }

}
