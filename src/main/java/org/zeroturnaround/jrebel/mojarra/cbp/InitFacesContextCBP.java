/*
 * The ServletContext constructor makes the new instance current only while a reload runs on this
 * thread. release then makes the saved request FacesContext current again when one is stored.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** A reload runs under the init context, then the request's again. */
public class InitFacesContextCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("com.sun.faces.config");
    ctClass.getDeclaredConstructor(new CtClass[] { cp.get("javax.servlet.ServletContext") }).insertAfter(
        "if (FacesConfigReloader.isReloading()) setCurrentInstance(this);");
    // getRequestContext is non-null only inside reload, so release behaves as before at other
    // times.
    ctClass.getDeclaredMethod("release").insertAfter(
        "{ javax.faces.context.FacesContext jrFc = FacesConfigReloader.getRequestContext();"
        + "  if (jrFc != null) setCurrentInstance(jrFc);"
        + "}");
  }
}
