/*
 * Stand-in for the scale server, the program beside the truck scale that the app talks to; it and
 * the scale can't be had here. It answers the requests as SocketThread writes them, one JSON object
 * a line, and computes each reply from the tables in stubs/scale-data.json, the load on the scale
 * and its zero point. The caller sets the load: setLoad in tests, one number (kg) a line on
 * standard input when run alone (main).
 */
package de.calvarel.tellscale.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScaleServer
{
    /** Largest load (kg) that nullen still takes as the new zero point. */
    static final int ZERO_RANGE = 100;
    /** Upper ends (kg) of weighing ranges 1 and 2; range 3 lies above. */
    static final int RANGE_1 = 15000;
    static final int RANGE_2 = 30000;

    private final JSONObject tables;
    private ServerSocket serverSocket;
    private int load = 0;
    private int zero = 0;
    private int lastWeight = Integer.MIN_VALUE;

    public ScaleServer(String dataFile) throws IOException, JSONException
    {
        tables = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
    }

    /**
     * Listens on this machine's loopback address, on a free port when port is 0, and serves each
     * connection in a thread of its own, so the app can reconnect. Returns the port.
     */
    public int start(int port) throws IOException
    {
        serverSocket = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptConnections, "scale-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException
    {
        serverSocket.close();
    }

    public synchronized void setLoad(int kg)
    {
        load = kg;
    }

    private void acceptConnections()
    {
        try {
            while (true) {
                Socket client = serverSocket.accept();
                Thread connection = new Thread(() -> serve(client), "scale-connection");
                connection.setDaemon(true);
                connection.start();
            }
        } catch (IOException e) {
            // stop() closed the server socket
        }
    }

    private void serve(Socket client)
    {
        try (Socket socket = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                out.println(answer(new JSONObject(line)));
                out.flush();
            }
        } catch (IOException | JSONException e) {
            // the app closed the connection or sent no JSON
        }
    }

    /**
     * The row of table whose "ID" is id, or an empty object when there is none.
     */
    private JSONObject row(String table, String id)
    {
        JSONArray rows = tables.optJSONArray(table);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row.optString("ID").equals(id))
                return row;
        }
        return new JSONObject();
    }

    synchronized JSONObject answer(JSONObject request) throws JSONException
    {
        String cmd = request.optString("cmd");
        JSONObject reply = new JSONObject().put("cmd", cmd);
        int weight = load - zero;

        switch (cmd) {
            case "init":
                JSONArray data = new JSONArray();
                for (Iterator<String> titles = tables.keys(); titles.hasNext(); ) {
                    String title = titles.next();
                    data.put(new JSONObject().put("Titel", title)
                            .put("Data", new JSONObject().put("Rows", tables.getJSONArray(title))));
                }
                return reply.put("data", data);
            case "waage":
                // 1 at rest (same weight as the last reading), 4 zero, 8/16/32 range 1/2/3. The
                // reading is gross, so 2 (netto) is never set.
                int flags = weight == lastWeight ? 1 : 0;
                lastWeight = weight;
                if (weight == 0)
                    flags |= 4;
                flags |= weight <= RANGE_1 ? 8 : weight <= RANGE_2 ? 16 : 32;
                return reply.put("waage", String.valueOf(weight)).put("status", String.valueOf(flags));
            case "data":
                JSONObject funkId = row("FunkID", request.optString("id"));
                return reply.put("id", funkId.optInt("ID")).put("data", funkId);
            case "Leergewicht":
                if (weight <= 0)
                    return reply.put("status", "Waage leer");
                row("FunkID", request.optString("id")).put("Leergewicht", String.valueOf(weight));
                return reply.put("status", "ok").put("Leergewicht", String.valueOf(weight));
            case "nullen":
                if (Math.abs(load) > ZERO_RANGE)
                    return reply.put("status", "Waage belastet");
                zero = load;
                return reply.put("status", "ok");
            case "SchlagKunde":
                return reply.put("KundeID", row("Schlag", request.optString("SchlagID")).optString("KundeID"));
            case "wiegen":
                int netto = weight - row("FunkID", request.optString("id")).optInt("Leergewicht");
                if (netto <= 0)
                    return reply.put("status", "nichts geladen");
                System.out.println("Wiegung " + request + ": netto " + netto + " kg");
                return reply.put("status", "ok").put("netto", String.valueOf(netto));
            default:
                return reply.put("status", "unbekannt");
        }
    }

    /**
     * Arguments: port (57311) and data file (stubs/scale-data.json).
     */
    public static void main(String[] args) throws Exception
    {
        ScaleServer server = new ScaleServer(args.length > 1 ? args[1] : "stubs/scale-data.json");
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 57311);
        System.out.println("scale server on 127.0.0.1:" + port + ", type the load in kg, one a line");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (!line.trim().isEmpty())
                server.setLoad(Integer.parseInt(line.trim()));
        }
        server.stop();
    }
}
