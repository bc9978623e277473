/*
 * Stand-in for org.jivesoftware.smack.packet.Message of smack-core 4.0.7 (Apache License 2.0).
 *
 * The app was written against a Smack build whose Message.Body carries a kind:
 * Message.Body.Type { text, img, aud, vidio, game, envelope }. No served Smack has it, and
 * Body can't be extended from outside, so this class replaces smack-core's one (stubs/java comes
 * first on the class path). It keeps every member that smack-core, smack-tcp, smack-extensions
 * 4.0.7 and the app call, with the same behaviour, and adds the body kind:
 *   - setBody(String, Body.Type), addBody(String, String, Body.Type), Body.getType(),
 *     getBodyType(), getBodyType(String);
 *   - on the wire, each typed body is followed by a child element of the message,
 *     <bodytype xmlns="urn:x-smack:body-type">[<lang>LANG</lang>]<type>img</type></bodytype>
 *     (no <lang> for the body in the message's default language). smack-core's unmodified
 *     PacketParserUtils.parseMessage hands that element to addExtension as a
 *     DefaultPacketExtension; addExtension here gives the kind back to its body, in whichever
 *     order body and element come.
 */
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.util.XmlStringBuilder;

public class Message extends Packet {

    /** Element and namespace of the child that carries a body's kind. */
    public static final String BODY_TYPE_ELEMENT = "bodytype";
    public static final String BODY_TYPE_NAMESPACE = "urn:x-smack:body-type";

    private Type type = Type.normal;
    private String thread = null;
    private String language;

    private final Set<Subject> subjects = new HashSet<Subject>();
    private final Set<Body> bodies = new HashSet<Body>();
    /** Kinds read from the wire before their body (language -> kind). */
    private final Map<String, Body.Type> pendingBodyTypes = new HashMap<String, Body.Type>();

    public Message() {
    }

    public Message(String to) {
        setTo(to);
    }

    public Message(String to, Type type) {
        setTo(to);
        if (type != null) {
            this.type = type;
        }
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        if (type == null) {
            throw new IllegalArgumentException("Type cannot be null.");
        }
        this.type = type;
    }

    // ---- subjects ----

    public String getSubject() {
        return getSubject(null);
    }

    public String getSubject(String language) {
        Subject subject = getMessageSubject(language);
        return subject == null ? null : subject.subject;
    }

    private Subject getMessageSubject(String language) {
        String lang = determineLanguage(language);
        for (Subject subject : subjects) {
            if (lang.equals(subject.language)) {
                return subject;
            }
        }
        return null;
    }

    public Collection<Subject> getSubjects() {
        return Collections.unmodifiableCollection(subjects);
    }

    public void setSubject(String subject) {
        if (subject == null) {
            removeSubject("");
            return;
        }
        addSubject(null, subject);
    }

    public Subject addSubject(String language, String subject) {
        Subject added = new Subject(determineLanguage(language), subject);
        subjects.add(added);
        return added;
    }

    public boolean removeSubject(String language) {
        String lang = determineLanguage(language);
        for (Subject subject : subjects) {
            if (lang.equals(subject.language)) {
                return subjects.remove(subject);
            }
        }
        return false;
    }

    public boolean removeSubject(Subject subject) {
        return subjects.remove(subject);
    }

    public Collection<String> getSubjectLanguages() {
        Subject defaultSubject = getMessageSubject(null);
        java.util.List<String> languages = new ArrayList<String>();
        for (Subject subject : subjects) {
            if (!subject.equals(defaultSubject)) {
                languages.add(subject.language);
            }
        }
        return Collections.unmodifiableCollection(languages);
    }

    // ---- bodies ----

    public String getBody() {
        return getBody(null);
    }

    public String getBody(String language) {
        Body body = getMessageBody(language);
        return body == null ? null : body.message;
    }

    /** The kind of the body in the default language, or null when there is no such body. */
    public Body.Type getBodyType() {
        return getBodyType(null);
    }

    /** The kind of the body in the given language, or null when there is no such body. */
    public Body.Type getBodyType(String language) {
        Body body = getMessageBody(language);
        return body == null ? null : body.getType();
    }

    private Body getMessageBody(String language) {
        String lang = determineLanguage(language);
        for (Body body : bodies) {
            if (lang.equals(body.language)) {
                return body;
            }
        }
        return null;
    }

    public Collection<Body> getBodies() {
        return Collections.unmodifiableCollection(bodies);
    }

    public void setBody(String body) {
        if (body == null) {
            removeBody("");
            return;
        }
        addBody(null, body);
    }

    /** Sets the body in the default language together with its kind. */
    public void setBody(String body, Body.Type type) {
        if (body == null) {
            removeBody("");
            return;
        }
        addBody(null, body, type);
    }

    public Body addBody(String language, String body) {
        String lang = determineLanguage(language);
        // Unlike smack-core, a body added without a kind takes the kind that a bodytype element
        // left waiting for its language, and that entry is consumed. For example,
        // <bodytype><type>img</type></bodytype> parsed before <body>hi</body> stores default→img,
        // so this call builds an img body.
        return addBody(lang, body, pendingBodyTypes.remove(lang));
    }

    /** Adds a body with its kind (null: a body that carries no kind, read as text). */
    public Body addBody(String language, String body, Body.Type type) {
        Body added = new Body(determineLanguage(language), body, type);
        bodies.add(added);
        return added;
    }

    public boolean removeBody(String language) {
        String lang = determineLanguage(language);
        for (Body body : bodies) {
            if (lang.equals(body.language)) {
                return bodies.remove(body);
            }
        }
        return false;
    }

    public boolean removeBody(Body body) {
        return bodies.remove(body);
    }

    public Collection<String> getBodyLanguages() {
        Body defaultBody = getMessageBody(null);
        java.util.List<String> languages = new ArrayList<String>();
        for (Body body : bodies) {
            if (!body.equals(defaultBody)) {
                languages.add(body.language);
            }
        }
        return Collections.unmodifiableCollection(languages);
    }

    // ---- thread, language ----

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    private String determineLanguage(String language) {
        String lang = "".equals(language) ? null : language;
        if (lang == null) {
            lang = this.language != null ? this.language : getDefaultLanguage();
        }
        return lang;
    }

    // ---- body kinds on the wire ----

    /**
     * A body-kind element read by the parser goes back to its body (or waits for it); every other
     * extension is kept as usual.
     */
    @Override
    public void addExtension(PacketExtension extension) {
        // smack-core would keep this element among the packet's extensions. Here it is swallowed,
        // even when its type is unknown, so getExtension never returns it and getExtensionsXML
        // never sends it again; appendBodyType writes it anew from the bodies.
        if (extension instanceof DefaultPacketExtension
                && BODY_TYPE_ELEMENT.equals(extension.getElementName())
                && BODY_TYPE_NAMESPACE.equals(extension.getNamespace())) {
            DefaultPacketExtension carried = (DefaultPacketExtension) extension;
            Body.Type kind = Body.Type.fromString(carried.getValue("type"));
            if (kind != null) {
                String lang = determineLanguage(carried.getValue("lang"));
                Body body = getMessageBody(lang);
                if (body != null) {
                    // Body is immutable and its hashCode includes the kind, so the set entry is
                    // replaced rather than changed. Body "hi" read first, then the element with
                    // type img, leaves one img body.
                    bodies.remove(body);
                    bodies.add(new Body(body.language, body.message, kind));
                } else {
                    pendingBodyTypes.put(lang, kind);
                }
            }
            return;
        }
        super.addExtension(extension);
    }

    private void appendBodyType(XmlStringBuilder buf, Body body, boolean isDefault) {
        if (body.type == null) {
            return;
        }
        buf.halfOpenElement(BODY_TYPE_ELEMENT).xmlnsAttribute(BODY_TYPE_NAMESPACE).rightAngelBracket();
        if (!isDefault) {
            buf.element("lang", body.language);
        }
        buf.element("type", body.type.name());
        buf.closeElement(BODY_TYPE_ELEMENT);
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder buf = new XmlStringBuilder();
        buf.halfOpenElement("message");
        buf.xmlnsAttribute(getXmlns());
        buf.xmllangAttribute(getLanguage());
        addCommonAttributes(buf);
        if (type != Type.normal) {
            buf.attribute("type", type);
        }
        buf.rightAngelBracket();

        Subject defaultSubject = getMessageSubject(null);
        if (defaultSubject != null) {
            buf.element("subject", defaultSubject.subject);
        }
        for (Subject subject : subjects) {
            if (subject.equals(defaultSubject)) {
                continue;
            }
            buf.halfOpenElement("subject").xmllangAttribute(subject.language).rightAngelBracket();
            buf.escape(subject.subject);
            buf.closeElement("subject");
        }

        Body defaultBody = getMessageBody(null);
        if (defaultBody != null) {
            buf.element("body", defaultBody.message);
        }
        for (Body body : bodies) {
            if (body.equals(defaultBody)) {
                continue;
            }
            buf.halfOpenElement("body").xmllangAttribute(body.language).rightAngelBracket();
            buf.escape(body.message);
            buf.closeElement("body");
        }
        // smack-core ends the bodies here and goes on to the thread. This stub first writes one
        // bodytype element per body that has a kind, the default body's first and without <lang>.
        if (defaultBody != null) {
            appendBodyType(buf, defaultBody, true);
        }
        for (Body body : bodies) {
            if (!body.equals(defaultBody)) {
                appendBodyType(buf, body, false);
            }
        }

        buf.optElement("thread", thread);
        if (type == Type.error) {
            XMPPError error = getError();
            if (error != null) {
                buf.append(error.toXML());
            }
        }
        buf.append(getExtensionsXML());
        buf.closeElement("message");
        return buf;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Message other = (Message) o;
        if (!super.equals(other)) {
            return false;
        }
        if (bodies.size() != other.bodies.size() || !bodies.containsAll(other.bodies)) {
            return false;
        }
        if (language != null ? !language.equals(other.language) : other.language != null) {
            return false;
        }
        if (subjects.size() != other.subjects.size() || !subjects.containsAll(other.subjects)) {
            return false;
        }
        if (thread != null ? !thread.equals(other.thread) : other.thread != null) {
            return false;
        }
        return type == other.type;
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + subjects.hashCode();
        result = 31 * result + (thread != null ? thread.hashCode() : 0);
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + bodies.hashCode();
        return result;
    }

    /** A subject in one language. */
    public static class Subject {

        private final String subject;
        private final String language;

        private Subject(String language, String subject) {
            if (language == null) {
                throw new NullPointerException("Language cannot be null.");
            }
            if (subject == null) {
                throw new NullPointerException("Subject cannot be null.");
            }
            this.language = language;
            this.subject = subject;
        }

        public String getLanguage() {
            return language;
        }

        public String getSubject() {
            return subject;
        }

        @Override
        public int hashCode() {
            return 31 * (31 + language.hashCode()) + subject.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            Subject other = (Subject) obj;
            return language.equals(other.language) && subject.equals(other.subject);
        }
    }

    /** A body in one language, with its kind. */
    public static class Body {

        /** The kinds of chat content a body holds. */
        public enum Type {
            text, img, aud, vidio, game, envelope;

            /** The kind with this name, or null for none or an unknown one. */
            public static Type fromString(String name) {
                if (name == null) {
                    return null;
                }
                for (Type kind : values()) {
                    if (kind.name().equals(name.trim())) {
                        return kind;
                    }
                }
                return null;
            }
        }

        private final String message;
        private final String language;
        private final Type type;

        private Body(String language, String message, Type type) {
            if (language == null) {
                throw new NullPointerException("Language cannot be null.");
            }
            if (message == null) {
                throw new NullPointerException("Message cannot be null.");
            }
            this.language = language;
            this.message = message;
            this.type = type;
        }

        public String getLanguage() {
            return language;
        }

        public String getMessage() {
            return message;
        }

        /** The body's kind; a body that carries none is plain text. */
        public Type getType() {
            return type != null ? type : Type.text;
        }

        @Override
        public int hashCode() {
            int result = 31 * (31 + language.hashCode()) + message.hashCode();
            return 31 * result + (type != null ? type.hashCode() : 0);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            Body other = (Body) obj;
            // The kind takes part in equality, unlike smack-core's Body. A body without a kind and
            // one set to text compare unequal, though both report text from getType. Two messages
            // that differ only in a body's kind are unequal too.
            return language.equals(other.language) && message.equals(other.message)
                    && type == other.type;
        }
    }

    /** The kinds of message (RFC 6121). */
    public enum Type {
        normal, chat, groupchat, headline, error;

        public static Type fromString(String name) {
            try {
                return Type.valueOf(name);
            } catch (Exception e) {
                return normal;
            }
        }
    }
}
