/*
 * Builds one JavaMail session per sender for authenticated SMTP with STARTTLS, with connect and
 * read timeouts of 15 seconds, and supplies its credentials through the Authenticator callback.
 * sendMail composes a UTF-8 plain-text message from that session and hands it to Transport.send,
 * which connects, authenticates and delivers before it returns.
 */
package com.telnomex.spellingpro.mail;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail over SMTP with login, by default through Gmail's submission server.
 */
public class GMailSender extends Authenticator {

    /** The SMTP server; a setting, so that another server can be used. */
    public static String host = "smtp.gmail.com";
    /**
     * host and port are read only in the constructor, so changing them affects only senders
     * created afterwards.
     */
    public static int port = 587;

    private final String user;
    private final String password;
    private final Session session;

    public GMailSender(String user, String password) {
        this.user = user;
        this.password = password;
        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.smtp.host", host);
        props.setProperty("mail.smtp.port", String.valueOf(port));
        props.setProperty("mail.smtp.auth", "true");
        props.setProperty("mail.smtp.starttls.enable", "true");
        props.setProperty("mail.smtp.connectiontimeout", "15000");
        props.setProperty("mail.smtp.timeout", "15000");
        // Passing this as the authenticator makes the session call getPasswordAuthentication when
        // the server asks for a login.
        session = Session.getInstance(props, this);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /**
     * Sends one plain-text mail; recipients is one address or several separated by commas.
     */
    public synchronized void sendMail(String subject, String body, String sender, String recipients)
            throws MessagingException {
        // Because the method is synchronized, one sender instance sends only one message at a
        // time.
        MimeMessage message = new MimeMessage(session);
        message.setSender(new InternetAddress(sender));
        message.setFrom(new InternetAddress(sender));
        message.setSubject(subject);
        message.setText(body, "UTF-8");
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        // Blocks until delivery finishes or fails with a MessagingException, so it has to run off
        // the main thread, as SendMailTask does.
        Transport.send(message);
    }
}
