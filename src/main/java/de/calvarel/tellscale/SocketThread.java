/*
 * Runs one connection session to the scale server on a worker thread. It opens a socket, then
 * loops while activity.polling; each pass checks whether the peer is still there, sends at most
 * one command chosen by data.state, and parses whatever reply bytes have arrived as a single JSON
 * object. data.state is shared with the UI side, whose listeners and runnables set it to request a
 * command; this loop resets it to 0 once the command is sent, and most reply branches set it to 2
 * so polling continues. Results reach the UI through activity fields such as pendingTitle,
 * pendingText and pendingMessage, each written before the runnable that reads it is posted to
 * handler. run ends by posting SocketClosedRunnable once the session is over.
 */
package de.calvarel.tellscale;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connection worker: it connects to activity.server:serverPort and, while activity.polling, sends
 * the request chosen by data.state and parses the JSON replies. All UI work goes through
 * handler. Error codes: 4096 no connection, 4098 interruption or unexpected failure, 4099 invalid
 * JSON, 4100 I/O.
 */
class SocketThread implements Runnable {
    /**
     * Holds the state this worker shares with the UI side: the connection flags, the pending
     * fields, and the data object with its state slot.
     */
    final MainActivity activity;
    /**
     * All view work is posted here; this thread only writes fields and queues runnables.
     */
    final Handler handler;

    SocketThread(MainActivity activity,Handler handler) {
        this.activity=activity;
        this.handler=handler;
    }
    @Override
    public void run() {
        // Stays null if either connect attempt throws, which sends control to the else branch at
        // the end of run.
        Socket mySocket=null;
        try {
            // Verbindungsaufbau
            mySocket = new Socket(activity.server,activity.serverPort);
        }
        catch (UnknownHostException e) {
            Log.d("Fehler","UnknownHostException");
            // mySocket stays null, so the else branch below then replaces 4097 with 4096.
            activity.pendingError =4097;
        }
        catch (IOException e) {
            Log.d("Fehler","IOException");
            // This value is likewise replaced by 4096 below, because mySocket is still null.
            activity.pendingError =4100;
        }

        // Datenaustausch beim Erfolgreichen Verbindungsaufbau
        if (mySocket!=null){
            // A successful connect clears any earlier error and marks the session connected before
            // the first pass.
            activity.pendingError =0;
            activity.connectionState =1;
            activity.initialized=true;
            try {
                String rdbuffer="";
                // The PrintWriter has no autoflush, so every send below ends with flush to put the
                // line on the wire.
                PrintWriter out = new PrintWriter(new OutputStreamWriter(mySocket.getOutputStream()));
                // A read waits at most 1 ms, so each pass can look whether the peer is still there.
                mySocket.setSoTimeout(1);
                // Pushback lets the liveness probe take one byte and hand it back, so the reply
                // reader still gets it.
                PushbackInputStream inp=new PushbackInputStream(mySocket.getInputStream());

                // Befehlsverarbeitung
                while(activity.polling){
                    // isConnected reports whether the socket was ever connected, not whether the
                    // peer is still there: the end of the stream, or a failed read, shows that the
                    // peer has closed the connection. A byte read here is put back.
                    int next=0;
                    try {
                        next=inp.read();
                        if(next>=0)
                            inp.unread(next);
                    } catch (SocketTimeoutException e) {
                        // nothing to read yet
                    } catch (IOException e) {
                        // Any other read failure counts as a closed peer, so this pass takes the
                        // disconnect branch.
                        next=-1;
                    }
                    // next stays 0 after a timeout, so an idle but open connection counts as live.
                    if(mySocket.isConnected() && next>=0){
                        activity.connectionState =1;
                        activity.initialized=true;
                        // Wartezeit auf Antwort zählen
                        if(activity.data.errorCode !=0) {
                            // busyCode counts passes while data.errorCode is nonzero and stops at
                            // 120; from then on, every pass posts TickRunnable until errorCode or
                            // busyCode changes. Each live pass sleeps at least 500 ms, so reaching
                            // 120 from 0 takes at least a minute.
                            if(activity.busyCode<120)
                                activity.busyCode++;
                            else
                            {
                                handler.post(new TickRunnable(this));
                            }

                        }
                        // Refreshes the status at most twice a second, because each live pass
                        // sleeps at least 500 ms.
                        handler.post(new StatusUpdateRunnable(this));
                        // state is a one-shot slot: each branch sends once and resets it to 0.
                        // Only commands 3 to 7 start a tracked request through setBusyCode.
                        switch (activity.data.state){
                            // ReconnectClickListener sets 1 before restarting polling, and the
                            // reply is handled by the "init" branch.
                            case 1:
                                // Ersten Aufruf senden
                                JSONObject scaleinit= new JSONObject().put("cmd","init");
                                out.println(scaleinit.toString());
                                out.flush();
                                activity.data.state =0;
                                // Every send empties rdbuffer and nothing else does, so all bytes
                                // read until the next send are parsed together.
                                rdbuffer="";
                                break;
                            // This is the cyclic poll. The "waage" reply sets 2 again unless
                            // actionBusy is set, so polls keep repeating while no action is
                            // pending.
                            case 2:
                                // Zyklischer Aufruf der Waage
                                JSONObject scalewiegen= new JSONObject().put("cmd","waage");
                                //Daten senden
                                out.println(scalewiegen.toString());
                                out.flush();
                                activity.data.state =0;
                                rdbuffer="";
                                break;
                            // Needs a FunkID row at getFunkIdIndex. A missing row makes
                            // getJSONObject throw JSONException, which leaves the loop with 4099
                            // and closes the socket.
                            case 3:
                                // Funk-ID übertragen
                                JSONObject funkid=activity.data.getFunkIdRows().getJSONObject(activity.data.getFunkIdIndex());
                                JSONObject funkidwr= new JSONObject().put("cmd","data").put("id",funkid.optString("ID"));
                                out.println(funkidwr.toString());
                                out.flush();
                                activity.data.state =0;
                                rdbuffer="";
                                // setBusyCode is called after the send, as for commands 4 to 7,
                                // each time with the command's own number.
                                activity.setBusyCode(3);
                                break;
                            // Uses the same row lookup and failure path as command 3, sent as
                            // "Leergewicht" with the row's ID.
                            case 4:
                                // Leergewicht aktualisieren
                                JSONObject funkid_lg=activity.data.getFunkIdRows().getJSONObject(activity.data.getFunkIdIndex());
                                JSONObject funkidwr_lg= new JSONObject().put("cmd","Leergewicht").put("id", funkid_lg.optString("ID"));
                                out.println(funkidwr_lg.toString());
                                out.flush();
                                activity.data.state =0;
                                rdbuffer="";
                                activity.setBusyCode(4);
                                break;
                            // Carries only cmd; the "nullen" reply reports success in its status.
                            case 5:
                                // Nullen
                                JSONObject nullwr= new JSONObject().put("cmd","nullen");
                                out.println(nullwr.toString());
                                out.flush();
                                activity.data.state =0;
                                rdbuffer="";
                                activity.setBusyCode(5);
                                break;
                            case 6:
                                // Wägung auslösen
                                int id = activity.data.getFunkIdIndex();
                                JSONObject wiegen = new JSONObject();
                                wiegen.put("cmd", "wiegen");
                                //Daten in JSON eintragen
                                if (id >= 0) {
                                    wiegen.put("id", activity.data.getFunkIdRows().getJSONObject(activity.data.getFunkIdIndex()).optString("ID")).
                                            put("Name", activity.data.getFunkIdRows().getJSONObject(activity.data.getFunkIdIndex()).optString("Name"));
                                } else {
                                    wiegen.put("id", "0").
                                            put("Name", "");
                                }
                                // The optional lists share one pattern: a selected row sends its
                                // ID as a JSON string, and a negative index sends the number 0.
                                // For example, Schlag index 2 sends row 2's "ID" text as SchlagID,
                                // while index -1 sends SchlagID 0.
                                int itemID = activity.data.getSchlagIndex();
                                if (itemID>=0)
                                    wiegen.put("SchlagID", activity.data.getSchlagRows().getJSONObject(itemID).optString("ID"));
                                else
                                    wiegen.put("SchlagID", 0);
                                itemID =activity.data.getArticleIndex();
                                if (itemID>=0)
                                    wiegen.put("ProduktID", activity.data.getArticleRows().getJSONObject(itemID).optString("ID"));
                                else
                                    wiegen.put("ProduktID", 0);
                                itemID =activity.data.getCustomerIndex();
                                if (itemID>=0)
                                    wiegen.put("KundeID", activity.data.getCustomerRows().getJSONObject(itemID).optString("ID"));
                                else
                                    wiegen.put("KundeID", 0);
                                itemID =activity.data.getForwarderIndex();
                                if (itemID>=0)
                                    wiegen.put("SpediteurID", activity.data.getForwarderRows().getJSONObject(itemID).optString("ID"));
                                else
                                    wiegen.put("SpediteurID", 0);
                                itemID =activity.data.getWarehouseIndex();
                                if (itemID>=0)
                                    wiegen.put("LagerID", activity.data.getWarehouseRows().getJSONObject(itemID).optString("ID"));
                                else
                                    wiegen.put("LagerID", 0);
                                itemID =activity.data.getDirectionIndex();
                                if (itemID>=0)
                                    wiegen.put("Lieferart", activity.data.getDirectionRows().getJSONObject(itemID).optString("ID"));
                                else
                                    wiegen.put("Lieferart",0);
                                String jsondata= wiegen.toString();
                                if(!jsondata.isEmpty())
                                {
                                    out.println(jsondata);
                                    out.flush();
                                    activity.data.state=0;

                                    activity.setBusyCode(6);
                                    rdbuffer="";
                                }

                                break;
                            case 7:
                                // Command 7 needs a selected Schlag, whose ID goes out as SchlagID.
                                JSONObject schlag=activity.data.getSchlagRows().getJSONObject(activity.data.getSchlagIndex());
                                // The reply comes back as "SchlagKunde" and is the one reply that
                                // sets dataReady.
                                JSONObject schlagkunde= new JSONObject().put("cmd","SchlagKunde").put("SchlagID",schlag.optString("ID"));
                                out.println(schlagkunde.toString());
                                out.flush();
                                activity.data.state =0;
                                rdbuffer="";
                                activity.setBusyCode(7);
                                break;


                        }
                        // Gives the server a quarter second before checking for reply bytes.
                        Thread.sleep(250);
                        // Daten empfangen
                        if(inp.available()>0) {
                            // A second quarter second lets more of the reply arrive. The inner
                            // loop then reads until available() reports 0, decoding each chunk
                            // with the platform default charset.
                            Thread.sleep(250);
                            int rcvd=inp.available();
                            while(rcvd>0){
                                byte bb[]=new byte[rcvd];
                                inp.read(bb);
                                rdbuffer += new String(bb);
                                rcvd=inp.available();
                            }
                            if(!rdbuffer.isEmpty()) {
                                try {
                                    // The whole buffer must be one JSON object; otherwise the
                                    // JSONException path below logs it and the loop goes on.
                                    JSONObject respcmd=new JSONObject(rdbuffer);
                                    String cmd =respcmd.optString("cmd");
                                    // Commands match case-insensitively, and a reply without cmd
                                    // gives "" and only reaches the unknown-command log.
                                    if(cmd.equalsIgnoreCase("init"))
                                    {
                                        activity.clearPending();
                                        // optJSONArray gives null when data is absent or not an
                                        // array, and that value goes to handleInitData as it is;
                                        // state 2 then starts the cyclic poll.
                                        JSONArray data = respcmd.optJSONArray("data");
                                        activity.handleInitData(data);
                                        activity.data.state =2;
                                    } else if(cmd.equalsIgnoreCase("waage")){
                                        // The next poll is queued only while actionBusy is false.
                                        String waage=respcmd.optString("waage");
                                        // For example, {"cmd":"waage","waage":"1520","status":"3"}
                                        // sets pendingTitle to "1520" and pendingText to "3",
                                        // which WaageUpdateRunnable passes on as "1520 kg" with
                                        // the value 3.
                                        activity.pendingTitle =waage;
                                        String status=respcmd.optString("status");
                                        activity.pendingText =status;
                                        //Gewicht anzeigen
                                        handler.post(new WaageUpdateRunnable(this));

                                        // hier muss nix gemacht werden, nur dafuer sorgen, dass es weitergeht
                                        if(!activity.actionBusy){
                                            //neue Abfrage
                                            activity.data.state =2;
                                        }
                                    }else if(cmd.equalsIgnoreCase("data")){
                                        // The whole reply goes to applySelection before the label
                                        // runnable reads the tare weight and title.
                                        activity.data.applySelection(respcmd);
                                        handler.post(new LeergewichtLabelRunnable(this));
                                         activity.clearPending();
                                          activity.data.state =2;
                                    }else if(cmd.equalsIgnoreCase("nullen")){
                                        String status=respcmd.optString("status");
                                        activity.clearPending();
                                         activity.data.state =2;
                                        // Any status other than "ok", including a missing one,
                                        // counts as failure.
                                        if(!status.equalsIgnoreCase("ok")) {
                                            activity.pendingMessage ="Fehler beim Nullen !";
                                            handler.post(new NullErrorRunnable(this));
                                        }
                                        // actionBusy is cleared whatever the status, so later
                                        // "waage" replies can request polls again.
                                        activity.actionBusy =false;
                                    }else if(cmd.equalsIgnoreCase("Leergewicht")){
                                         activity.clearPending();
                                          activity.data.state =2;
                                        String status=respcmd.optString("status");
                                        if(status.equalsIgnoreCase("ok")){
                                            String lgw=respcmd.optString("Leergewicht");
                                            if(!lgw.isEmpty())
                                            {
                                                // The value is trimmed and must be an integer. " 850
                                                // " stores 850, while "850.5" throws
                                                // NumberFormatException, which is caught below as
                                                // 4098 and ends the loop.
                                                int lg=Integer.parseInt(lgw.trim());
                                                activity.data.setTareWeight(lg);
                                            }
                                            // An empty Leergewicht keeps the previous tare weight
                                            // but still posts the done runnable.
                                            handler.post(new LeergewichtDoneRunnable(this));
                                        } else {
                                            activity.pendingMessage ="Fehler beim setzen des Leergewichts !";
                                            handler.post(new LeergewichtDisplayRunnable(this));
                                        }
                                        activity.actionBusy =false;
                                    }else if(cmd.equalsIgnoreCase("SchlagKunde")){
                                         activity.clearPending();
                                        String kid=respcmd.optString("KundeID");
                                        // An empty or missing KundeID reads as 0, no Kunde, as
                                        // in applySelection; a non-numeric one throws
                                        // NumberFormatException and ends the thread with 4098.
                                        // This branch does not set command 2.
                                        int kundeId=kid.isEmpty() ? 0 : Integer.parseInt(kid);
                                        activity.data.setCustomerIndexById(kundeId);
                                        // dataReady is the flag WiegenWaitTask waits for.
                                        activity.data.dataReady=true;
                                    }else if(cmd.equalsIgnoreCase("wiegen")){
                                        //Rückgabe
                                        // PopUp für Fehler und Nettogewicht
                                         activity.clearPending();
                                        String status=respcmd.optString("status");
                                        if(status.equalsIgnoreCase("ok")){
                                            // netto is not trimmed, unlike Leergewicht. "730"
                                            // reports 730 kg, an empty netto reports 0 kg, and "
                                            // 730" throws NumberFormatException, which ends the
                                            // loop with 4098.
                                            String netto=respcmd.optString("netto");
                                            int g=0;
                                            if(!netto.isEmpty())
                                               g=Integer.parseInt(netto);
                                            activity.pendingMessage= String.format("Waegung durchgeführt! Nettogewicht: %d kg",g);
                                            // PopUp
                                            handler.post(new HinweisRunnable(this));
                                        } else {
                                            // Fehler beim Wägen.
                                            activity.pendingMessage ="Fehler beim wägen !";
                                            handler.post(new ErrorRunnable(this));
                                        }
                                         // Polling resumes whether the weighing succeeded or not.
                                         activity.data.state =2;
                                    } else
                                    {
                                        // unbekannter Befehl wird nur protokolliert
                                        Log.d("tellscale","unbekannter Befehl:"+rdbuffer);
                                    }

                                }
                                catch (JSONException e)
                                {   // die Daten sind kein gültiges JSON
                                    Log.d("Fehler",e.getMessage());
                                    // Only this reply is dropped and the loop keeps running. The
                                    // bad text stays in rdbuffer, so later bytes join it until the
                                    // next send empties it.
                                    activity.pendingError =4099;
                                }
                                // ohne Dauerabfrage keine weitere Anfrage senden
                                if(!activity.resumed)
                                   activity.data.state =0;
                            }
                        }
                        else
                            Thread.sleep(250);
                    }else{
                        // Die Verbindung ist unterbrochen.
                        activity.connectionState =2;
                        // Setting polling to false ends the loop, so the streams and the socket
                        // are closed below.
                        activity.polling =false;
                        // Together with connectionState 2, this marks a dropped connection; the
                        // exception paths below leave both flags as they were.
                        activity.initialized=false;
                    }
                }
                // Verbindung schließen
                inp.close();
                // The finally block closes the socket again; closing an already closed socket has
                // no effect.
                out.close();
                mySocket.close();
            } catch (InterruptedException e) {
                // Zeitfehler
                activity.pendingError =4098;
            } catch (JSONException e) {
                // Reached from a failed row lookup while building a command; bad replies are
                // caught inside the loop instead.
                Log.d("Fehler",e.getMessage());
                // Daten entsprechen nicht dem JSON Format
                activity.pendingError =4099;
            } catch (IOException e) {
                // Datenaustauschfehler
                activity.pendingError =4100;
            } catch (RuntimeException e){
                // Also catches NumberFormatException from the Leergewicht and netto parsers,
                // ending the session the same way as an interruption.
                activity.pendingError =4098;
            } catch (Exception e){
                activity.pendingError =4098;
            } finally {
                // Closing the socket closes its streams too, on every exit path.
                try {
                    mySocket.close();
                } catch (IOException e) {
                    Log.d("Fehler","IOException");
                }
            }
        }
        else
        {
            Log.d("Fehler","Keine Verbindung.");
            activity.pendingError =4096;
        }
        // Posted for every session, connected or not, after pendingError has its final value for
        // this run.
        handler.post(new SocketClosedRunnable(this));
        // Thread schließen
    }
}
