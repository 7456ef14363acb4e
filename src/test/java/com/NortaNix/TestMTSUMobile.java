package com.NortaNix;

import com.NortaNix.util.MTSUMobile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The app's Application as the tests run it (robolectric.properties names it): MTSUMobile, with the
 * host made to behave as Android where the JVM differs, before any test code runs, and each test
 * starting as a new process does (the tests share one JVM, and with it the app's static state).
 */
public class TestMTSUMobile extends MTSUMobile {
    @Override
    public void onCreate() {
        super.onCreate();
        clearAuthorization();
        getTermList().clear();
        myBannerCredentials = new String[]{"", ""};
    }


    static {
        // Retrofit hands its answers to the main thread only where the VM is "Dalvik", as on
        // Android; its platform is fixed when the class is first used.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
    }

    /**
     * Android's SAX parsers report local names without being asked to (its Expat reader processes
     * namespaces by default); the JVM's do only when namespace-aware. The app's handlers read
     * local names, so the host's parsers are made to behave as Android's.
     */
    public static class AndroidSaxParserFactory extends SAXParserFactory {
        private final SAXParserFactory factory =
                SAXParserFactory.newInstance("com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl", null);

        @Override
        public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
            factory.setNamespaceAware(true);
            return factory.newSAXParser();
        }

        @Override
        public void setFeature(String name, boolean value)
                throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            factory.setFeature(name, value);
        }

        @Override
        public boolean getFeature(String name)
                throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            return factory.getFeature(name);
        }
    }
}
