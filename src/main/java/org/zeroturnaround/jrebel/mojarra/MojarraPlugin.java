/*
 * Registers integration processors for Mojarra implementation classes, along with a few
 * portlet-bridge and container classes, with the IntegrationFactory, and exposes the plugin's
 * metadata. checkDependencies reports whether Mojarra's WebConfiguration class is visible, and
 * preinit adds one processor for each target class name, or one processor for a group of names.
 * Settings come from the ConfigurationFactory configuration and are read into public static fields
 * when the class is initialized. Other classes can read them from there, and later changes to the
 * configuration do not reach the final fields.
 */
package org.zeroturnaround.jrebel.mojarra;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.zeroturnaround.javarebel.ClassResourceSource;
import org.zeroturnaround.javarebel.Configuration;
import org.zeroturnaround.javarebel.ConfigurationFactory;
import org.zeroturnaround.javarebel.Integration;
import org.zeroturnaround.javarebel.IntegrationFactory;
import org.zeroturnaround.javarebel.Plugin;
import org.zeroturnaround.jrebel.mojarra.cbp.AnnotationManagerCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.AnnotationScannerCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.ApplicationAssociateCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.ApplicationImplCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.BaseWebConfigResourceProviderCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.BeanBuilderCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.BeanManagerCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.ClassFileCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.ClasspathCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.ClientSideStateHelperCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.ConfigManagerCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.ConfigureListenerCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.ConstantPoolInfoCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.DefaultFaceletCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.DefaultFaceletCacheCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.DefaultFaceletFactoryCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.FaceletTaglibConfigProcessorCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.FaceletViewHandlingStrategyCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.FlowDiscoveryCDIExtensionCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.FlowHandlerImplCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.InitFacesContextCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.LifecycleImplCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.ManagedBeanConfigHandlerCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.MetaInfFaceletTaglibraryConfigProviderCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.NamedEventConfigHandlerCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.NavigationConfigProcessorCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.NavigationHandlerImplCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.NoCacheCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.PerformDeferredFlowProcessingCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.PostConstructApplicationListenerCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.ProvideMetadataToAnnotationScanTaskCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.RecordCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.RenderKitFactoryImplCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.SingleAfterBeanDiscoveryCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.UtilCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.WebConfigurationCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.jboss.AnnotationScanTaskCBP;
import org.zeroturnaround.jrebel.mojarra.cbp.jboss.JandexAnnotationProviderCBP;

/**
 * JSF (JavaServer Faces) plug-in for application servlet containers.
 */
public class MojarraPlugin implements Plugin {

	public static final String PRODUCT_PREFIX_MOJARRA = "Mojarra";

	/**
	 * Defaults to true. With rebel.mojarra.scan unset, the getProperty check already yields true,
	 * so only a property that is present and that getBoolean reads as false turns scanning off.
	 */
	public static final boolean ANNOTATION_SCAN = ConfigurationFactory.getInstance().getProperty(
			"rebel.mojarra.scan") == null
			|| ConfigurationFactory.getInstance().getBoolean("rebel.mojarra.scan");

	/**
	 * Uses the same default-true rule with rebel.mojarra.nocache. While this is true, preinit also
	 * registers the three DefaultFaceletCache processors.
	 */
	public static final boolean NOCACHE = ConfigurationFactory.getInstance().getProperty("rebel.mojarra.nocache") == null
			|| ConfigurationFactory.getInstance().getBoolean("rebel.mojarra.nocache");

	/**
	 * Filled in by the static block from a comma-separated property. Parts are stored as they are,
	 * without trimming, so "a.B, c.D" gives the entries "a.B" and " c.D" with its leading space.
	 */
	public static final Set<String> VETOED_BEAN_CLASSES = new HashSet<String>();

	/**
	 * Unlike the two flags above, this one has no default-true rule. It is exactly what getBoolean
	 * returns for rebel.mojarra.postconstruct.
	 */
	public static final boolean POSTCONSTRUCT_ENABLED;

	/**
	 * This is the only setting here that is neither final nor read from the configuration. It
	 * starts at 1 and can be reassigned at run time.
	 */
	public static Integer REFRESH_PERIOD_SEC = 1;

	public final static String PROPERTY_POSTCONSTRUCT = "rebel.mojarra.postconstruct";

	public final static String PROPERTY_VETOED_CLASSES = "rebel.mojarra.reload.vetoed_classes";

	static {
		Configuration config = ConfigurationFactory.getInstance();
		POSTCONSTRUCT_ENABLED = config.getBoolean(PROPERTY_POSTCONSTRUCT);
		String vetoedClasses = config.getProperty(PROPERTY_VETOED_CLASSES);
		// Without the property the set stays empty, and every bean class remains eligible.
		if (vetoedClasses != null) {
			VETOED_BEAN_CLASSES.addAll(Arrays.asList(vetoedClasses.split(",")));
		}
	}

	public void preinit() {
		// Each registration except the Jandex one below is tied to the class loader that loaded
		// this plugin.
		ClassLoader cl = MojarraPlugin.class.getClassLoader();

		Integration i = IntegrationFactory.getInstance();

		// Each call binds a fresh processor instance to a fully qualified class name. Names with $
		// denote nested classes, as they appear in binary class names.
		i.addIntegrationProcessor(cl, "com.sun.faces.config.WebConfiguration", new WebConfigurationCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.application.ApplicationAssociate",
				new ApplicationAssociateCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.mgbean.BeanBuilder", new BeanBuilderCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.mgbean.BeanManager", new BeanManagerCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.application.annotation.ManagedBeanConfigHandler",
				new ManagedBeanConfigHandlerCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.config.ConfigManager", new ConfigManagerCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.lifecycle.LifecycleImpl", new LifecycleImplCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.renderkit.RenderKitFactoryImpl",
				new RenderKitFactoryImplCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.facelets.impl.DefaultFaceletFactory",
				new DefaultFaceletFactoryCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.facelets.impl.DefaultFacelet", new DefaultFaceletCBP());
		// The three facelet cache processors are added only while NOCACHE is true, which is the
		// default.
		if (NOCACHE) {
			i.addIntegrationProcessor(cl, "com.sun.faces.facelets.impl.DefaultFaceletCache",
					new DefaultFaceletCacheCBP());
			i.addIntegrationProcessor(cl, "com.sun.faces.facelets.impl.DefaultFaceletCache$Record",
					new RecordCBP());
			i.addIntegrationProcessor(cl, "com.sun.faces.facelets.impl.DefaultFaceletCache$NoCache",
					new NoCacheCBP());
		}
		i.addIntegrationProcessor(cl, "com.sun.faces.config.ConfigureListener", new ConfigureListenerCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.application.ApplicationImpl", new ApplicationImplCBP());
		// The same processor type is registered for two scanner class names, each with its own
		// version string. The "2.0" instance goes to AnnotationScanner and the "2.1" instance to
		// JavaClassScanningAnnotationScanner.
		i.addIntegrationProcessor(cl, "com.sun.faces.config.AnnotationScanner",
				new AnnotationScannerCBP("2.0"));
		i.addIntegrationProcessor(cl, "com.sun.faces.config.JavaClassScanningAnnotationScanner",
				new AnnotationScannerCBP("2.1"));
		// A String array binds a single processor instance to several class names, here the
		// ClassFile nested class of either scanner.
		i.addIntegrationProcessor(cl, new String[] {
				"com.sun.faces.config.AnnotationScanner$ClassFile",
				"com.sun.faces.config.JavaClassScanningAnnotationScanner$ClassFile"
		}, new ClassFileCBP());
		i.addIntegrationProcessor(cl,
				"com.sun.faces.config.JavaClassScanningAnnotationScanner$ConstantPoolInfo",
				new ConstantPoolInfoCBP());
		i.addIntegrationProcessor(cl,
				"com.sun.faces.config.configprovider.BaseWebConfigResourceProvider",
				new BaseWebConfigResourceProviderCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.config.processor.FaceletTaglibConfigProcessor",
				new FaceletTaglibConfigProcessorCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.application.annotation.AnnotationManager",
				new AnnotationManagerCBP());
		i.addIntegrationProcessor(cl,
				"com.sun.faces.config.ConfigManager$ProvideMetadataToAnnotationScanTask",
				new ProvideMetadataToAnnotationScanTaskCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.config.ConfigManager$AnnotationScanTask",
				new AnnotationScanTaskCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.facelets.util.Classpath", new ClasspathCBP());
		i.addIntegrationProcessor(cl,
				"com.sun.faces.config.configprovider.MetaInfFaceletTaglibraryConfigProvider",
				new MetaInfFaceletTaglibraryConfigProviderCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.application.annotation.NamedEventConfigHandler",
				new NamedEventConfigHandlerCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.config.InitFacesContext", new InitFacesContextCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.flow.FlowDiscoveryCDIExtension",
				new FlowDiscoveryCDIExtensionCBP());
		i.addIntegrationProcessor(cl,
				"com.sun.faces.config.processor.FacesFlowDefinitionConfigProcessor$PerformDeferredFlowProcessing",
				new PerformDeferredFlowProcessingCBP());
		i.addIntegrationProcessor(cl,
				"com.sun.faces.application.ApplicationAssociate$PostConstructApplicationListener",
				new PostConstructApplicationListenerCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.application.view.FaceletViewHandlingStrategy",
				new FaceletViewHandlingStrategyCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.flow.FlowHandlerImpl", new FlowHandlerImplCBP());
		// This target lies outside com.sun.faces and uses the ApplicationImplCBP from the
		// portletfaces package, a different class from the one imported for
		// com.sun.faces.application.ApplicationImpl.
		i.addIntegrationProcessor(cl, "org.portletfaces.bridge.application.ApplicationImpl",
				new org.zeroturnaround.jrebel.mojarra.portletfaces.ApplicationImplCBP());
		// One SingleAfterBeanDiscoveryCBP instance is shared by the two CDI extension classes
		// named here.
		i.addIntegrationProcessor(cl, new String[] {
				"com.sun.faces.application.view.ViewScopeExtension",
				"com.sun.faces.flow.FlowCDIExtension"
		}, new SingleAfterBeanDiscoveryCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.application.NavigationHandlerImpl",
				new NavigationHandlerImplCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.config.processor.NavigationConfigProcessor",
				new NavigationConfigProcessorCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.renderkit.ClientSideStateHelper",
				new ClientSideStateHelperCBP());
		// This is the only registration in preinit that is made without a class loader argument.
		// It covers both listed provider class names.
		i.addIntegrationProcessor(new String[] {
				"org.jboss.as.jsf.injection.JandexAnnotationProvider",
				"org.jboss.as.web.deployment.jsf.JandexAnnotationProvider"
		}, new JandexAnnotationProviderCBP());
		i.addIntegrationProcessor(cl, "com.sun.faces.util.Util", new UtilCBP());

	}

	/**
	 * Detection rests on a single resource lookup. If the WebConfiguration class resource is
	 * present, the plugin reports its dependencies as met.
	 */
	public boolean checkDependencies(ClassLoader cl, ClassResourceSource crs) {
		return crs.getClassResource("com.sun.faces.config.WebConfiguration") != null;
	}

	/**
	 * @return {@code null}
	 */
	public String getAuthor() {
		return null;
	}

	/**
	 * @return Short human-readable description of the plugin.
	 */
	public String getDescription() {
		// The text is made of HTML list items with no enclosing list element.
		return "<li>Reloads JSF configuration and reconfigures managed beans.</li>"
				+ "<li>Refreshes Mojarra annotation and XML-based configuration.</li>"
				+ "<li>Turns on Mojarra development mode and Facelet refreshing.</li>";
	}

	public String getId() {
		return "mojarra_plugin";
	}

	public String getName() {
		return "Mojarra plugin";
	}

	public String getWebsite() {
		return null;
	}

	public String getSupportedVersions() {
		return "1.2+";
	}

	public String getTestedVersions() {
		return "1.2_04-b20-p03, 1.2_13-b01-FCS, 2.0.6-FCS, 2.1.3-FCS, 2.2.0";
	}

}
