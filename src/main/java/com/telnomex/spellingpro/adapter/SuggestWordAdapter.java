/*
 * Turns each SuggestWordData into an editable numbered row and lets the user append rows. The list
 * passed in is kept and changed in place, so the caller's list sees every edit and added entry.
 * Typing writes the row's text back through a TextWatcher. The add icon on the last row appends a
 * blank entry and redraws, unless that row is empty, in which case a notice is shown.
 */
package com.telnomex.spellingpro.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnomex.spellingpro.R;
import com.telnomex.spellingpro.model.SuggestWordData;

import java.util.ArrayList;

public class SuggestWordAdapter extends ArrayAdapter<SuggestWordData> {
    /**
     * Replaced in the constructor by the caller's list, which ArrayAdapter also uses, so getCount
     * and this field cover the same entries.
     */
    ArrayList<SuggestWordData> wordList = new ArrayList<>();
    int clickCount = 1;
    private Context mContext;

    public SuggestWordAdapter(Context context, int resourceId, ArrayList<SuggestWordData> list) {
        super(context, resourceId, list);
        this.mContext = context;
        this.wordList = list;
    }

    @Override
    public int getCount() {

        return super.getCount();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.row_suggest_word, null);

        TextView txtNumber = (TextView) view.findViewById(R.id.txtNumber);
        final EditText edtSpelling = (EditText) view.findViewById(R.id.edtSpelling);
        ImageView imgAdd = (ImageView) view.findViewById(R.id.imgAdd);
        View viewAdd = view.findViewById(R.id.viewAdd);


        // The saved text is set before the watcher is attached, so restoring it does not fire a
        // write-back; setSelection then puts the cursor after the last character.
        edtSpelling.setText(wordList.get(position).getEdtSpelling());

        txtNumber.setText(wordList.get(position).getTxtNumber() + ".");

        if (wordList.get(position).getEdtSpelling() != null && !wordList.get(position).getEdtSpelling().trim().equals("")) {
            edtSpelling.setSelection(wordList.get(position).getEdtSpelling().length());
        }

        // Only the last row shows the add icon and takes focus. Earlier rows show an invisible
        // spacer instead, which still takes up space.
        if (position == wordList.size() - 1) {
            imgAdd.setVisibility(View.VISIBLE);
            viewAdd.setVisibility(View.GONE);
            edtSpelling.requestFocus();
        } else {
            viewAdd.setVisibility(View.INVISIBLE);
            imgAdd.setVisibility(View.GONE);
        }

        edtSpelling.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Each edit stores the whole current text in the entry at this row's position, so
                // the list holds what is on screen when Submit reads it.
                if (edtSpelling.getText().toString() != null) {
                    wordList.get(position).setEdtSpelling(edtSpelling.getText().toString());
                }

            }
        });

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adding needs text in this row. The new entry is numbered position + 2, so
                // position 0 gives number 2. notifyDataSetChanged then rebuilds every row, which
                // moves the icon and focus to the new one.
                if (wordList.get(position).getEdtSpelling() != null && !wordList.get(position).getEdtSpelling().trim().equals("")) {
                    SuggestWordData data = new SuggestWordData(position + 2, "");
                    wordList.add(data);
                    notifyDataSetChanged();
                } else {
                    showEmptyDialog();
                }
            }
        });


        return view;
    }

    private void showEmptyDialog() {
        // Built with the context passed in by the caller; OK only dismisses, so the row stays
        // editable.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.row_dialog_network, null);
        dialog.setView(customView);
        final Button btnOk = (Button) customView.findViewById(R.id.btnOk);
        TextView txt = (TextView) customView.findViewById(R.id.text);
        txt.setText("Please write a word.");

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }
}
