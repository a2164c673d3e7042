/*
 * Renders each quiz category as a row with a circle, the category name, a lock badge and a
 * completion percentage, all read from the QuizCategoryData at that position.
 */
package com.telnomex.spellingpro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnomex.spellingpro.R;
import com.telnomex.spellingpro.model.QuizCategoryData;

import java.util.ArrayList;

public class QuizCategoryAdapter extends ArrayAdapter<QuizCategoryData> {
    private Context mContext;
    /**
     * The same list object passed to ArrayAdapter; getView reads each row's data from it by
     * position.
     */
    ArrayList<QuizCategoryData> quizList;

    public QuizCategoryAdapter(Context context, int resourceId, ArrayList<QuizCategoryData> list) {
        super(context, resourceId, list);
        mContext = context;
        this.quizList = list;
    }

    @Override
    public int getCount() {

        return super.getCount();
    }


    /**
     * Each call inflates a new row, so the unlocked branch does not need to undo the grey text or
     * visible lock that a locked row gets.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.row_gv_quiz_category, null);

        ImageView imgCircle = (ImageView) view.findViewById(R.id.imgCircle);
        ImageView imgLock = (ImageView) view.findViewById(R.id.imgLock);
        TextView txtCategory = (TextView) view.findViewById(R.id.txtCategory);
        TextView txtPercentage = (TextView) view.findViewById(R.id.txtPercentage);



        // Only a locked value of exactly 1 gives the dark circle, visible lock and grey name; any
        // other value is drawn as unlocked.
        if (quizList.get(position).isLocked() == 1) {
            imgCircle.setImageResource(R.drawable.circle_range_dark);
            imgLock.setVisibility(View.VISIBLE);
            txtCategory.setTextColor(Color.parseColor("#DDDDD6"));
        } else {
            imgCircle.setImageResource(R.drawable.circle_orange);
            imgLock.setVisibility(View.GONE);
        }


        txtCategory.setText(quizList.get(position).getCategory());
        // A percentage of zero is hidden with INVISIBLE, which keeps its space in the layout. Any
        // other value is shown with a percent sign, for example 40 becomes "40%".
        if (quizList.get(position).getPercentage() == 0) {
            txtPercentage.setVisibility(View.INVISIBLE);
        }else {
            txtPercentage.setText(quizList.get(position).getPercentage() + "%");
        }

        return view;
    }



}
