package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/**
 * A reload run inside a request leaves that request's FacesContext current afterwards.
 */
public class InitFacesContextCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("com.sun.faces.config");
    cp.importPackage("org.zeroturnaround.jrebel.mojarra");
    ctClass.getDeclaredMethod("release").insertAfter(
        "{ javax.faces.context.FacesContext jrFc = FacesConfigReloader.getRequestContext();"
        + "  if (jrFc != null) setCurrentInstance(jrFc);"
        + "}");
  }
}
