/*
 * Stand-in for WebSphere's com.ibm.ejs.models.base.config.applicationserver.EJBModuleRef,
 * written for this project from its callers; it is not WebSphere's class.
 * An EJB module read from its deployment descriptor, an ejb-jar.xml on the
 * class path: each session bean's home, remote and ejb-class.
 */
package com.ibm.ejs.models.base.config.applicationserver;

import com.ibm.ejs.models.base.bindings.ejbbnd.EJBJarBinding;
import com.ibm.etools.ejb.EnterpriseBean;
import com.ibm.etools.ejb.gen.EJBJarGen;

import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EJBModuleRef extends ModuleRef {

	private EJBJarGen ejbJar;
	private EJBJarBinding ejbJarBinding = new EJBJarBinding();

	public EJBModuleRef(String descriptor) throws Exception {
		Vector beans = new Vector();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(descriptor)) {
			if (in == null) {
				throw new IllegalArgumentException("no deployment descriptor " + descriptor);
			}
			NodeList sessions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(in).getElementsByTagName("session");
			for (int i = 0; i < sessions.getLength(); ++i) {
				Element session = (Element) sessions.item(i);
				beans.add(new EnterpriseBean(text(session, "home"), text(session, "remote"),
						text(session, "ejb-class")));
			}
		}
		ejbJar = new EJBJarGen(beans);
	}

	public EJBJarGen getEJBJar() {
		return ejbJar;
	}

	public EJBJarBinding getEJBJarBinding() {
		return ejbJarBinding;
	}

	private static String text(Element parent, String tag) {
		return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
	}
}
