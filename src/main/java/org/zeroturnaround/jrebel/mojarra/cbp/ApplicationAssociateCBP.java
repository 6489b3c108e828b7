/*
 * Each construction of the associate first removes the instance stored under
 * com.sun.faces.ApplicationAssociate in the application map, when a FacesContext is current, and
 * isDevModeEnabled always returns true.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** A reload builds a new associate; dev mode is on. */
public class ApplicationAssociateCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // insertBeforeBody places the code after the super call; only the first declared constructor
    // is changed.
    ctClass.getDeclaredConstructors()[0].insertBeforeBody(
        "{ javax.faces.context.FacesContext jrFc = javax.faces.context.FacesContext.getCurrentInstance();"
        + "  if (jrFc != null) jrFc.getExternalContext().getApplicationMap().remove(\"com.sun.faces.ApplicationAssociate\");"
        + "}");
    ctClass.getDeclaredMethod("isDevModeEnabled").setBody("return true;");
  }
}
