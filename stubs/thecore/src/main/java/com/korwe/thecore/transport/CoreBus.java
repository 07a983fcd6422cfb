/*
 * Stand-in for Korwe TheCore's bus (see README, stubs/): a small sender and receiver that carry the core
 * messages over RabbitMQ. Each service reads a queue named after it; each session reads a reply queue of
 * its own.
 */
package com.korwe.thecore.transport;

import com.korwe.thecore.api.CoreConfig;
import com.korwe.thecore.messages.CoreMessage;
import com.korwe.thecore.messages.ServiceRequest;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CoreBus {

    public interface Listener {
        void onMessage(CoreMessage message);
    }

    private static Connection connection;
    private static Channel sendChannel;

    public static String serviceQueue(String serviceName) {
        return "thecore.service." + serviceName;
    }

    public static String sessionQueue(String sessionId) {
        return "thecore.session." + sessionId;
    }

    private static synchronized Connection connection() throws IOException {
        if (connection == null || !connection.isOpen()) {
            CoreConfig config = CoreConfig.getConfig();
            ConnectionFactory factory = new ConnectionFactory();
            factory.setHost(config.getSetting("amqp_server"));
            factory.setPort(config.getIntSetting("amqp_port"));
            factory.setUsername(config.getSetting("amqp_user"));
            factory.setPassword(config.getSetting("amqp_password"));
            try {
                connection = factory.newConnection();
            } catch (java.util.concurrent.TimeoutException e) {
                throw new IOException(e);
            }
        }
        return connection;
    }

    /**
     * Sends a request to the queue of the service its choreography names; the queue keeps it until the service reads it.
     */
    public static void sendRequest(ServiceRequest request) {
        String queue = serviceQueue(request.getChoreography());
        synchronized (CoreBus.class) {
            try {
                Channel channel = sendChannel();
                channel.queueDeclare(queue, false, false, true, null);
                channel.basicPublish("", queue, null, serialize(request));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot send to " + queue, e);
            }
        }
    }

    /**
     * Sends a response or data to the reply queue of the request's session.
     */
    public static void sendReply(CoreMessage message) {
        synchronized (CoreBus.class) {
            try {
                sendChannel().basicPublish("", sessionQueue(message.getSessionId()), null, serialize(message));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot reply to session " + message.getSessionId(), e);
            }
        }
    }

    private static Channel sendChannel() throws IOException {
        if (sendChannel == null || !sendChannel.isOpen()) {
            sendChannel = connection().createChannel();
        }
        return sendChannel;
    }

    /**
     * Reads a queue until the returned channel is closed: a service's shared queue, or a session's own reply queue
     * that goes with it.
     */
    public static Channel listen(String queue, boolean sessionQueue, final Listener listener) {
        try {
            final Channel channel = connection().createChannel();
            channel.queueDeclare(queue, false, sessionQueue, true, null);
            channel.basicConsume(queue, true, new DefaultConsumer(channel) {
                @Override
                public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {
                    listener.onMessage(deserialize(body));
                }
            });
            return channel;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot listen on " + queue, e);
        }
    }

    public static void close(Channel channel) {
        try {
            if (channel != null && channel.isOpen()) {
                channel.close();
            }
        } catch (Exception e) {
            // already closed
        }
    }

    private static byte[] serialize(CoreMessage message) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(message);
        out.close();
        return bytes.toByteArray();
    }

    private static CoreMessage deserialize(byte[] body) {
        try {
            return (CoreMessage) new ObjectInputStream(new ByteArrayInputStream(body)).readObject();
        } catch (Exception e) {
            throw new IllegalStateException("Unreadable message on the bus", e);
        }
    }
}
