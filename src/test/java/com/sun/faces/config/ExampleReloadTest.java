package com.sun.faces.config;

import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

/** The example served with the agent attached (surefire's argLine), edited while it runs. */
public class ExampleReloadTest {
  private Path app;
  private String url;

  @Test
  public void reloadsConfigurationAndPages() throws Exception {
    Path example = Paths.get("example");
    app = Files.createTempDirectory("example");
    List<Path> files = Files.walk(example).collect(Collectors.toList());
    for (Path p : files) {
      if (!p.equals(example)) Files.copy(p, app.resolve(example.relativize(p).toString()));
    }
    Server server = new Server(0);
    WebAppContext context = new WebAppContext(app.toString(), "/");
    context.setInitParameter("com.sun.faces.expressionFactory", "org.apache.el.ExpressionFactoryImpl");
    server.setHandler(context);
    server.start();
    url = server.getURI() + "index.xhtml";
    try {
      assertTrue(get().contains("Hello from faces-config"));
      assertTrue(get().contains("Development"));
      edit("WEB-INF/faces-config.xml", "Hello from faces-config", "<broken");
      edit("WEB-INF/faces-config.xml", "<broken", "Edited value");
      assertTrue(get().contains("Edited value"));
      edit("index.xhtml", "<p id=\"stage\">", "<p id=\"stage\">Edited page ");
      assertTrue(get().contains("Edited page Development"));
    } finally {
      server.stop();
    }
  }

  private void edit(String file, String from, String to) throws Exception {
    Path p = app.resolve(file);
    Files.write(p, new String(Files.readAllBytes(p), "UTF-8").replace(from, to).getBytes("UTF-8"));
    Thread.sleep(1500);
    try {
      get();
    } catch (Exception e) {
      // a malformed faces-config.xml fails the request
    }
  }

  private String get() throws Exception {
    try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
      return s.useDelimiter("\\A").next();
    }
  }
}
