/*
 * Before process runs, the source URI of each document in its second argument, an array, is
 * collected and handed with the first argument to addFolders.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/** The folders of processed taglib files are watched. */
public class FaceletTaglibConfigProcessorCBP extends JavassistClassBytecodeProcessor {

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    cp.importPackage("com.sun.faces.config");
    // A null array yields an empty list; a null source URI makes addFolders log that entry and
    // continue.
    ctClass.getDeclaredMethod("process").insertBefore(
        "{ java.util.List jrUris = new java.util.ArrayList();"
        + "  for (int i = 0; $2 != null && i < $2.length; i++) jrUris.add($2[i].getSourceURI());"
        + "  FacesConfigReloader.addFolders($1, jrUris); }");
  }
}
