/*
 * Shows reviewed mistakes as numbered rows, each built from the ReviewMistakeData at its position
 * in the list passed in.
 */
package com.telnomex.spellingpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnomex.spellingpro.R;
import com.telnomex.spellingpro.model.ReviewMistakeData;

import java.util.ArrayList;

public class ReviewMistakeAdapter extends ArrayAdapter<ReviewMistakeData> {
    private Context mContext;
    ArrayList<ReviewMistakeData> mistakeList;

    public ReviewMistakeAdapter(Context context, int resourceId, ArrayList<ReviewMistakeData> list) {
        super(context, resourceId, list);
        mContext = context;
        this.mistakeList = list;
    }

    @Override
    public int getCount() {

        return super.getCount();
    }


    /**
     * Inflates a new row on every call. For example, number 3 with the mistake "wierd" shows "3."
     * beside a tab followed by "wierd".
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.row_review_mistake, null);

        TextView txtNumber = (TextView) view.findViewById(R.id.txtNumber);
        TextView txtMistake = (TextView) view.findViewById(R.id.txtMistake);


        txtNumber.setText(mistakeList.get(position).getTxtNumber() + ".");
        txtMistake.setText("\t" + mistakeList.get(position).getTxtMistake());

        return view;
    }


}
