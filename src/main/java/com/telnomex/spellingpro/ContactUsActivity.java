/*
 * Takes a free-text message and, if it is not blank and a network is connected, hands it to
 * SendMailTask to be mailed in the background. Every outcome is reported through the same inflated
 * dialog layout: a prompt for a blank message, the layout's own no-connection text when offline,
 * and a thank-you whose OK closes the screen once the mail task has started. The text check runs
 * before the network check, so a blank message sent while offline gets the blank-message prompt.
 */
package com.telnomex.spellingpro;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnomex.spellingpro.mail.SendMailTask;

/**
 * A message to the app's makers, mailed as SuggestWord mails its words.
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtMessage;
    private Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        edtMessage = (EditText) findViewById(R.id.edtMessage);
        btnSend = (Button) findViewById(R.id.btnSend);
        // The activity is its own listener, which is why onClick first checks that the view is the
        // send button.
        btnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != btnSend) {
            return;
        }
        String message = edtMessage.getText().toString();
        if (message.trim().equals("")) {
            showDialog("Please write a message.", false);
        } else if (!isNetworkAvailable()) {
            showDialog(null, false);
        } else {
            // execute returns at once, and the thank-you dialog does not depend on whether sending
            // later succeeds, because SendMailTask only logs its outcome.
            new SendMailTask("Spelling Pro Contact Us", message).execute();
            edtMessage.setText("");
            showDialog("Your message is sent. Thank you.", true);
        }
    }

    /**
     * The row_dialog_network dialog with the given text (null keeps its no-connection text); OK
     * closes this screen when finishOnOk is set.
     */
    private void showDialog(String text, final boolean finishOnOk) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = getLayoutInflater().inflate(R.layout.row_dialog_network, null);
        dialog.setView(view);
        if (text != null) {
            ((TextView) view.findViewById(R.id.text)).setText(text);
        }
        view.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (finishOnOk) {
                    finish();
                }
            }
        });
        // The dialog is skipped while the activity is finishing, because the window it would
        // attach to is going away.
        if (!isFinishing()) {
            dialog.show();
        }
    }
}
