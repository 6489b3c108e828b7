/*
 * At class-load time, replaces the body of getAnnotatedClasses with generated source that caches a
 * rescan result and refreshes it at most once per check interval. The cached result is merged with
 * the class's own annotations map. The processor does nothing unless annotation scanning is
 * enabled, and it patches each class only once.
 */
package org.zeroturnaround.jrebel.mojarra.cbp.jboss;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtField;
import org.zeroturnaround.bundled.javassist.CtMethod;
import org.zeroturnaround.javarebel.ConfigurationFactory;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;
import org.zeroturnaround.jrebel.mojarra.MojarraPlugin;

public class JandexAnnotationProviderCBP extends JavassistClassBytecodeProcessor {

  /**
   * Read once when this class initialises; the value is written into the generated source as a
   * literal millisecond count.
   */
  private static final int CHECK_INTERVAL = ConfigurationFactory.getInstance().getCheckInterval();

  @Override
  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    if (!MojarraPlugin.ANNOTATION_SCAN) {
      return;
    }

    try {
      // The added field doubles as a marker: getDeclaredField throws when it is absent, so fields
      // are never added twice.
      ctClass.getDeclaredField("jrLastResult");
      // already processed
      return;
    } catch (Exception e) {
      // ok, fall through
    }

    // Javassist resolves short class names in source strings only through the pool's imports.
    cp.importPackage("org.zeroturnaround.javarebel.integration.util.MonitorUtil");
    cp.importPackage("org.zeroturnaround.javarebel");
    cp.importPackage("com.sun.faces.config");

    cp.importPackage("java.util.Set");
    cp.importPackage("java.util.Map");
    cp.importPackage("java.util.HashMap");
    cp.importPackage("java.util.HashSet");
    cp.importPackage("java.util.Iterator");

    StringBuilder interceptionBody = new StringBuilder();

    CtMethod method = ctClass.getDeclaredMethod("getAnnotatedClasses");

    // A null jrLastResult means no scan has happened yet.
    ctClass.addField(CtField.make("private volatile Map jrLastResult;", ctClass));
    ctClass.addField(CtField.make("private volatile long jrLastScan;", ctClass));

    // With an interval of 3000, a scan at 8000 serves calls until 11000, and a call at 11001
    // rescans.
    interceptionBody.append("{").
      append("  try {").
      append("    synchronized (this) {").
      append("      if (jrLastResult == null || System.currentTimeMillis() > jrLastScan + ").append(CHECK_INTERVAL).append(") {");

    interceptionBody.append("        jrLastResult = new JrDirScanner(super.sc).doRebelScan($1);");

    // Merges each non-null original key into the scan result, copying sets for missing keys so the
    // original map is not changed. On any exception, the error is logged and the original map is
    // returned.
    interceptionBody.
      append("        Iterator it = this.annotations.keySet().iterator();").
      append("        while (it.hasNext()) {").
      append("          Class key = (Class)it.next();").
      append("          if (key == null) continue;").
      append("          Set jrSet = jrLastResult.get(key);").
      append("          Set origSet = this.annotations.get(key);").
      append("          if (jrSet != null) {").
      append("            jrSet.addAll(origSet);").
      append("          } else {").
      append("            jrLastResult.put(key, new HashSet(origSet));").
      append("          }").
      append("        }").
      append("        jrLastScan = System.currentTimeMillis();").
      append("      }").
      append("    }").
      append("    return jrLastResult;").
      append("  } catch (Exception e) {").
      append("    LoggerFactory.getLogger(\"JBoss-JSF\").error(\"JRebel custom annotation scanning failed.\", e);").
      append("  }").
      append("  return this.annotations;").
      append("}");

    // $1 in the source stands for the method's first parameter.
    method.setBody(interceptionBody.toString());
  }
}
