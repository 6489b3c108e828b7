/* Stand-in for the reloading agent's SDK (see README). */
package org.zeroturnaround.javarebel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RebelXmlIntegrationFactory {
  private static final RebelXmlIntegrationFactory INSTANCE = new RebelXmlIntegrationFactory();

  public static RebelXmlIntegrationFactory getInstance() {
    return INSTANCE;
  }

  public RebelSource[] getRebelClassPathSources(File dir) {
    return read(new File(dir, "rebel.xml"), "classpath");
  }

  static RebelSource[] read(File rebelXml, String section) {
    if (!rebelXml.isFile()) return null;
    List<RebelSource> sources = new ArrayList<RebelSource>();
    try {
      NodeList sections = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(rebelXml)
          .getElementsByTagName(section);
      for (int i = 0; i < sections.getLength(); i++) {
        NodeList dirs = ((Element) sections.item(i)).getElementsByTagName("dir");
        for (int j = 0; j < dirs.getLength(); j++) {
          sources.add(new RebelSource(new File(((Element) dirs.item(j)).getAttribute("name"))));
        }
      }
    } catch (Exception e) {
      LoggerFactory.getLogger("Agent").error("Cannot read " + rebelXml, e);
    }
    return sources.isEmpty() ? null : sources.toArray(new RebelSource[sources.size()]);
  }
}
