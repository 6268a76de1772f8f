package io.ralvara.example;

import io.ralvara.web.servlet.RalvaraApplication;

/**
 * Example application: serves {@link ItemController} on the port given as
 * the first argument, 8080 when there is none.
 */
public class App {

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        RalvaraApplication.run(App.class, port);
    }
}
