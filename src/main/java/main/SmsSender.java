/*
 * Sends one text SMS on the thread that runs it and reports the outcome through one of two
 * callbacks. The address is used both to open the connection and as the message destination, and
 * the connection is closed whether or not the send works.
 */
package main;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.Action;

final class SmsSender implements Runnable {
    private final String address;
    private final String messageText;
    private final Action onSuccess;
    private final Action onFailure;

    SmsSender(String address, String messageText, Action onSuccess, Action onFailure) {
        this.address = address;
        this.messageText = messageText;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    public final void run() {
        MessageConnection connection = null;
        try {
            // Any exception from opening, building or sending lands in the catch below and runs
            // onFailure.
            TextMessage message = (TextMessage)(connection = (MessageConnection) Connector.open(address)).newMessage("text");
            message.setAddress(address);
            message.setPayloadText(messageText);
            connection.send(message);
            // onSuccess sits inside the try, so an exception it throws also runs onFailure after a
            // completed send.
            onSuccess.perform();
        } catch (Exception e) {
            onFailure.perform();
        } finally {
            // Closing errors are swallowed so they cannot replace the callback already performed.
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }

    }
}
