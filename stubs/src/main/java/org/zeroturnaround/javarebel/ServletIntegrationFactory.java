/* Stand-in for the reloading agent's SDK (see README). */
package org.zeroturnaround.javarebel;

import java.io.File;

import javax.servlet.ServletContext;

public class ServletIntegrationFactory {
  private static final ServletIntegrationFactory INSTANCE = new ServletIntegrationFactory();

  public static ServletIntegrationFactory getInstance() {
    return INSTANCE;
  }

  public RebelSource[] getRebelSources(RebelServletContext context) {
    String classes = ((ServletContext) context).getRealPath("/WEB-INF/classes");
    return classes == null ? null : RebelXmlIntegrationFactory.read(new File(classes, "rebel.xml"), "web");
  }
}
