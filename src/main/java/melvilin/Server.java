/*
 * Listens on a TCP port on its own thread and feeds each received line to the game as a thrown
 * point. Each connection carries one exchange: the first line is read, passed to addPoint with -1
 * for both coordinates, and answered with OK, or with a notice when no game is set, before the
 * socket closes.
 */
package melvilin;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Logger;

public class Server extends Thread {

    private static final Logger logger = Logger.getLogger(Server.class.getName());
    String fromClient;
    String toClient;
    ServerSocket socket;
    Game game;

    public Server(int port, Game game) {
        this.game = game;
        try {
            // If binding fails the socket stays null, and run then returns at once.
            socket = new ServerSocket(port);
            logger.info("Server started. Port: " + port);
        } catch (IOException e) {
            logger.warning("Can't start server: " + e.getMessage());
            System.out.println("Can't start server: " + e.getMessage());
        }
    }

    @Override

    public void run() {
        // Without a server socket there is nothing to accept
        while (socket != null) {

            // accept blocks until a client connects; try-with-resources closes the connection
            // after one reply, and an I/O error ends only that connection, not the loop.
            try (Socket connectionSocket = socket.accept()) {
                BufferedReader inFromClient = new BufferedReader(new InputStreamReader(connectionSocket.getInputStream()));
                DataOutputStream outToClient = new DataOutputStream(connectionSocket.getOutputStream());
                fromClient = inFromClient.readLine();
                System.out.println("Received from client: " + fromClient);
                if (game != null) {
                    game.addPoint(fromClient, -1, -1);
                    toClient = "OK" + '\n';
                } else {
                    toClient = "Game is null" + '\n';
                }
                outToClient.writeBytes(toClient);
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
        }
    }

    /**
     * Lets a game be attached while the thread runs; connections accepted afterwards use it.
     */
    public void setGame(Game game) {
        this.game = game;
    }


}
