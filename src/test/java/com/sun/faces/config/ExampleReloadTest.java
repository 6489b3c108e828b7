/*
 * Runs the example web application from a temporary copy in an embedded Jetty and checks that
 * files changed while it runs show up in the next response for index.xhtml. Each file change ends
 * with a call to edit, which rewrites a file, pauses and sends one request before the test's own
 * request is checked. All tests share one server and one copy, and none undoes its change, so
 * edits pile up across tests in whatever order JUnit runs them.
 */
package com.sun.faces.config;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Scanner;

import javax.servlet.ServletContext;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ExampleReloadTest {
  private static Path app;
  private static Server server;

  @BeforeClass
  public static void start() throws Exception {
    Path example = Paths.get("example");
    app = Files.createTempDirectory("example");
    // Files.walk gives each folder before its contents, and copying a folder only creates it
    // empty, so folders exist before their files arrive; the root is skipped because
    // createTempDirectory already made it.
    for (Path p : (Iterable<Path>) Files.walk(example)::iterator) {
      if (!p.equals(example)) Files.copy(p, app.resolve(example.relativize(p).toString()));
    }
    // Port 0 lets the OS pick a free port; get() reads it back from server.getURI().
    server = new Server(0);
    WebAppContext context = new WebAppContext(app.toString(), "/");
    context.setInitParameter("com.sun.faces.expressionFactory", "org.apache.el.ExpressionFactoryImpl");
    server.setHandler(context);
    server.start();
    // Checks the untouched page, whose text reloadsFacesConfig later replaces.
    assertTrue(get().contains("Hello from faces-config"));
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
  }

  @Test
  public void reloadsFacesConfig() throws Exception {
    // Writes malformed XML first, then valid content, so the assert needs the later edit to load
    // after a failed one.
    edit("WEB-INF/faces-config.xml", "Hello from faces-config", "<broken");
    edit("WEB-INF/faces-config.xml", "<broken", "Edited value");
    assertTrue(get().contains("Edited value"));
  }

  @Test
  public void followsEditedNavigation() throws Exception {
    // The h:link with outcome go renders a URL with went.xhtml only if the added navigation case
    // is in effect.
    edit("WEB-INF/faces-config.xml", "</faces-config>", "<navigation-rule><navigation-case><from-outcome>go</from-outcome>"
        + "<to-view-id>/went.xhtml</to-view-id></navigation-case></navigation-rule></faces-config>");
    edit("index.xhtml", "</h:body>", "<h:link outcome=\"go\"/></h:body>");
    assertTrue(get().contains("went.xhtml"));
  }

  @Test
  public void refreshesPagesInDevelopmentStage() throws Exception {
    edit("index.xhtml", "<p id=\"stage\">", "<p id=\"stage\">Edited page ");
    assertTrue(get().contains("Edited page Development"));
  }

  @Test
  public void resolvesNewManagedBean() throws Exception {
    // The compiled bean from the test build lands in WEB-INF/classes only after startup; the page
    // then uses it by its name, added.
    Path to = app.resolve("WEB-INF/classes/example/AddedBean.class");
    Files.createDirectories(to.getParent());
    Files.copy(Paths.get("target/test-classes/example/AddedBean.class"), to);
    edit("index.xhtml", "</h:body>", "#{added.text}</h:body>");
    assertTrue(get().contains("Added bean"));
  }

  @Test
  public void definesAddedFlow() throws Exception {
    Files.createDirectories(app.resolve("added"));
    Files.write(app.resolve("added/added-flow.xml"), "<faces-config><flow-definition id=\"added\"/></faces-config>".getBytes());
    // getFlow takes an empty defining document id and the flow id added; the page prints the found
    // flow's id.
    edit("index.xhtml", "</h:body>", "Flow #{facesContext.application.flowHandler.getFlow(facesContext, '', 'added').id}</h:body>");
    assertTrue(get().contains("Flow added"));
  }

  @Test
  public void rendersAddedTaglib() throws Exception {
    Path meta = Files.createDirectories(app.resolve("WEB-INF/classes/META-INF"));
    Files.write(meta.resolve("added.taglib.xml"), ("<facelet-taglib><namespace>added</namespace>"
        + "<tag><tag-name>hi</tag-name><source>hi.xhtml</source></tag></facelet-taglib>").getBytes());
    Files.write(meta.resolve("hi.xhtml"), "<b>Added tag</b>".getBytes());
    edit("index.xhtml", "</h:body>", "<hi xmlns=\"added\"/></h:body>");
    assertTrue(get().contains("Added tag"));
  }

  @Test
  public void unwatchableRootStaysDirty() {
    // Every method of this proxy context returns null.
    ServletContext empty = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] { ServletContext.class }, (proxy, method, args) -> null);
    assertTrue(new ContextRootListener(empty, true, true).isDirty());
  }

  private static void edit(String file, String from, String to) throws Exception {
    Path p = app.resolve(file);
    Files.write(p, new String(Files.readAllBytes(p), "UTF-8").replace(from, to).getBytes("UTF-8"));
    // The pause leaves time for the edit to be noticed; the request that follows lets the app
    // reload before the test's own request.
    Thread.sleep(1500);
    try {
      get();
    } catch (Exception e) {
      // a malformed faces-config.xml fails the request
    }
  }

  private static String get() throws Exception {
    try (Scanner s = new Scanner(new URL(server.getURI() + "index.xhtml").openStream(), "UTF-8")) {
      // \A matches only at the start of input, so next() returns the whole body; an empty body
      // would throw NoSuchElementException.
      return s.useDelimiter("\\A").next();
    }
  }
}
