package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/**
 * A broken *-flow.xml met while flows are defined again on reload is logged, and the other flows and the reload go on.
 */
public class PerformDeferredFlowProcessingCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("org.zeroturnaround.javarebel");
    ctClass.getDeclaredMethod("processEvent").addCatch(
        "{ LoggerFactory.getLogger(\"Mojarra\").error(\"Defining flows failed\", new Object[] { $e }); return; }",
        cp.get("java.lang.RuntimeException"));
  }
}
