/*
 * Adds a ClassNotFoundException handler to the patched class's loadClass. When the original lookup
 * fails and the current thread's FacesContext wraps a ServletContext, the name ($1) is loaded
 * again through that context's class loader, and that class is returned.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** Classes the thread's loader lacks load from the web application's loader. */
public class UtilCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // Otherwise $e rethrows the first failure; a failure of the second load is not caught here and
    // propagates instead.
    ctClass.getDeclaredMethod("loadClass").addCatch(
        "{ javax.faces.context.FacesContext jrFc = javax.faces.context.FacesContext.getCurrentInstance();"
        + "  if (jrFc != null && jrFc.getExternalContext().getContext() instanceof javax.servlet.ServletContext)"
        + "    return ((javax.servlet.ServletContext) jrFc.getExternalContext().getContext()).getClassLoader().loadClass($1);"
        + "  throw $e; }",
        cp.get("java.lang.ClassNotFoundException"));
  }
}
