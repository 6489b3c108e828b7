/* Stand-in for the reloading agent's SDK (see README). */
package org.zeroturnaround.javarebel;

import java.lang.instrument.Instrumentation;

import javassist.ClassPool;
import javassist.CtClass;

import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class Agent {
  public static void premain(String args, Instrumentation inst) throws Exception {
    Integration integration = IntegrationFactory.getInstance();
    integration.addIntegrationProcessor(new String[] { "org.eclipse.jetty.server.handler.ContextHandler$Context" },
        new JavassistClassBytecodeProcessor() {
          public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
            ctClass.addInterface(cp.get(RebelServletContext.class.getName()));
          }
        });
    inst.addTransformer(integration);
    for (String name : System.getProperty("rebel.plugins", "").split(",")) {
      if (name.trim().isEmpty()) continue;
      Plugin plugin = (Plugin) Class.forName(name.trim()).newInstance();
      integration.registering = plugin;
      LoggerFactory.getLogger("Agent").info("Calling {}.preinit()", name.trim());
      plugin.preinit();
    }
    integration.registering = null;
  }
}
