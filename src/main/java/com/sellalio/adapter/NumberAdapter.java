/*
 * Shows a list of WheelItem entries as text rows, each with the item's label and text color. It
 * keeps the caller's list by reference, so changes to it appear only after the caller notifies the
 * adapter.
 */
package com.sellalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalio.model.WheelItem;
import com.lander.app.R;

import java.util.List;

public class NumberAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<WheelItem> numbers;

    public NumberAdapter(Context context, List<WheelItem> numbers) {
        this.context = context;
        // The same list object as the caller's, not a copy.
        this.numbers = numbers;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getItemCount() {
        // A null list shows as empty.
        if (numbers == null) return 0;
        return numbers.size();
    }


    public NumberViewHolder createNumberHolder(ViewGroup viewGroup, int viewType) {
        return new NumberViewHolder(inflater.inflate(R.layout.inflate_number,
                viewGroup, false));
    }

    public void bindNumber(final NumberViewHolder holder, int position) {
        WheelItem item = numbers.get(position);
        // Color and label are both set on every bind, so a recycled row never keeps the previous
        // item's color.
        holder.numberText.setTextColor(item.getTextColor());
        holder.numberText.setText(numbers.get(position).getLabel());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindNumber((NumberViewHolder) viewHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createNumberHolder(viewGroup,viewType);
    }

    public class NumberViewHolder extends RecyclerView.ViewHolder {

        private TextView numberText;

        public NumberViewHolder(View itemView) {
            super(itemView);
            // The inflate_number layout must contain a view with id tvNumber.
            numberText = itemView.findViewById(R.id.tvNumber);
        }
    }
}
