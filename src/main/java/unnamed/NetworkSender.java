package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Envía comandos al servidor del juego.
 */
public final class NetworkSender {

    private static NetworkSender networkSender;

    /**
     * Flujo de salida de la conexión.
     */
    private final DataOutputStream output;

    /**
     * Abre la conexión con la URL de la propiedad network.url la primera vez y devuelve siempre
     * la misma instancia.
     *
     * @return instancia única.
     * @throws Exception si la propiedad no está definida o la conexión falla.
     */
    public static NetworkSender getInstance() throws Exception {
        if (networkSender == null) {
            String url = System.getProperty("network.url");
            if (url == null) {
                throw new IOException("network.url no definida");
            }

            networkSender = new NetworkSender(((StreamConnection) Connector.open(url)).openDataOutputStream());
        }

        return networkSender;
    }

    private NetworkSender(DataOutputStream output) {
        this.output = output;
    }

    /**
     * Envía un comando y su valor.
     *
     * @param command comando.
     * @param value valor.
     */
    public final void sendCommand(short command, short value) throws IOException {
        output.writeShort(command);
        output.writeShort(value);
        output.flush();
    }
}
