/*
 * Stand-in for the game's server, the peer of NetworkSender: listens on the port given on the
 * command line and prints each command it receives, decoded.
 *
 * Start: java -cp target/classes server.CommandServer PORT
 */
package server;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public final class CommandServer {

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
        System.out.println("listening on port " + server.getLocalPort());

        while (true) {
            Socket socket = server.accept();
            DataInputStream input = new DataInputStream(socket.getInputStream());
            try {
                while (true) {
                    short command = input.readShort();
                    short value = input.readShort();
                    System.out.println("command " + command + " value " + value);
                }
            } catch (EOFException closed) {
                socket.close();
            }
        }
    }
}
