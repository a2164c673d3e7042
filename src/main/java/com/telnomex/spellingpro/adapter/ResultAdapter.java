package com.telnomex.spellingpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnomex.spellingpro.R;
import com.telnomex.spellingpro.model.ResultData;

import java.util.ArrayList;

/**
 * Lists the answers of a quiz as numbered rows: the given answer beside the correct spelling.
 */
public class ResultAdapter extends ArrayAdapter<ResultData> {
    private ArrayList<ResultData> resultList;

    public ResultAdapter(Context context, int resourceId, ArrayList<ResultData> list) {
        super(context, resourceId, list);
        this.resultList = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.row_result, null);

        TextView txtNumber = (TextView) view.findViewById(R.id.txtNumber);
        TextView txtYourSpel = (TextView) view.findViewById(R.id.txtYourSpel);
        TextView txtCorrectSpel = (TextView) view.findViewById(R.id.txtCorrectSpel);

        ResultData data = resultList.get(position);
        txtNumber.setText(data.getNumber() + ".\t");
        txtYourSpel.setText(data.getYourSpel());
        String correct = data.getCorrectSpel();
        // An alias that differs from the spelling is shown beside it, since it is accepted too.
        if (data.getAlias() != null && !data.getAlias().trim().equals("")
                && !data.getAlias().equalsIgnoreCase(correct)) {
            correct = correct + " / " + data.getAlias();
        }
        txtCorrectSpel.setText(correct);
        return view;
    }
}
