/*
 * After getResources returns, its first argument and returned collection go to addFolders, which
 * watches the folder of each file-scheme resource and skips the others.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** Folders of file: config resources are watched. */
public class BaseWebConfigResourceProviderCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("com.sun.faces.config");
    // For addFolders to accept them, $1 must be the ServletContext and $_ a collection of URI or
    // URL values.
    ctClass.getDeclaredMethod("getResources").insertAfter("FacesConfigReloader.addFolders($1, $_);");
  }
}
