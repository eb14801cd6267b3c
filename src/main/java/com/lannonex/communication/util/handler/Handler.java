/*
 * Contract for actions run with an ActionContext and variable parameters.
 */
package com.lannonex.communication.util.handler;

import com.lannonex.communication.util.ActionContext;

public interface Handler {

	void action(ActionContext context, Object... parameters) ;
}
