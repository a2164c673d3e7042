/*
 * Sends one email off the main thread. doInBackground builds a GMailSender with a fixed sender
 * account and sends the constructor's subject and message to a fixed recipient, and onPostExecute
 * logs the outcome.
 */
package com.telnomex.spellingpro.mail;

import android.os.AsyncTask;
import android.util.Log;

public class SendMailTask extends AsyncTask<Void, Void, String> {

    private String subject = "";
    private String message = "";

    public SendMailTask(String subject, String message) {
        this.subject = subject;
        this.message = message;
    }

    @Override
    protected String doInBackground(Void... arg0) {
        String s = "";
        try {
            GMailSender sender = new GMailSender("mailer@app.example", "YOUR_MAIL_PASSWORD");
            // Concatenating with "" turns a null subject or message into the text "null" rather
            // than passing null on.
            sender.sendMail("" + subject, "" + message, "mailer@app.example", "contact@app.example");
            s = "Email Sent";
        } catch (Exception e) {
            Log.e("error", e.getMessage(), e);
            s = "Email Not Sent";
        }
        return s;
    }

    @Override
    protected void onPostExecute(String s) {
        Log.e("SendMailTask", "" + s);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }
}
