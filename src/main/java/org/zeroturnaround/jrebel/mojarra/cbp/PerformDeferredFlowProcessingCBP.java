/*
 * Wraps processEvent so that a RuntimeException thrown inside it is logged under the Mojarra
 * logger and the method returns normally instead of propagating it.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** A broken *-flow.xml is logged and the reload goes on. */
public class PerformDeferredFlowProcessingCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("org.zeroturnaround.javarebel");
    // Errors and checked exceptions are not caught by this handler.
    ctClass.getDeclaredMethod("processEvent").addCatch(
        "{ LoggerFactory.getLogger(\"Mojarra\").error(\"Defining flows failed\", new Object[] { $e }); return; }",
        cp.get("java.lang.RuntimeException"));
  }
}
