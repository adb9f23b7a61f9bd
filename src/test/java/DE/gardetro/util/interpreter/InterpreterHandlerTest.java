/*
 * Runs a three-parameter script through the handler's Java interpreter and checks its result. It
 * also expects each getInterpreter call for the Java kind to return a new instance, and the Ruby
 * kind to return null. The same interpreter is then given a script that cannot parse, which must
 * fail in execute.
 */
package DE.gardetro.util.interpreter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** A BeanShell script run with named parameters. */
class InterpreterHandlerTest {

  @Test
  void scriptWithParametersGivesItsResult() throws Exception {
    InterpreterHandler handler = new InterpreterHandler();
    Interpreter interpreter = handler.getInterpreter(InterpreterHandler.JAVA_INTERPRETER);
    // The script arrives as a UTF-8 byte stream and binds three names: 3 * 4 gives 12, and
    // concatenating a space and the name gives "12 Stueck".
    interpreter.setScript(new ByteArrayInputStream("preis * menge + \" \" + name".getBytes(StandardCharsets.UTF_8)),
        new ScriptParameter[] {new ScriptParameter("preis", 3), new ScriptParameter("menge", 4),
          new ScriptParameter("name", "Stueck")});
    assertEquals("12 Stueck", interpreter.execute());
    assertNotSame(interpreter, handler.getInterpreter(InterpreterHandler.JAVA_INTERPRETER));
    assertNull(handler.getInterpreter(InterpreterHandler.RUBY_INTERPRETER));

    // Parameters may be null here, and setScript is not expected to throw; the syntax error must
    // surface only at execute, as InterpreterException.
    interpreter.setScript("1 +* ;", null);
    assertThrows(InterpreterException.class, interpreter::execute);
  }
}
