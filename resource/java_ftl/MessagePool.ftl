<#if package != "">
package ${package};

</#if>
import java.util.HashMap;

/**
 * 消息池: 按消息编号取得消息类和处理器类
 */
public class MessagePool {

	private HashMap<Integer, Class<?>> messages = new HashMap<Integer, Class<?>>();
	private HashMap<Integer, Class<?>> handlers = new HashMap<Integer, Class<?>>();

	public MessagePool() {
<#list catalogs as catalog>
		// ${catalog.name}
		register(${catalog.id?c}, ${catalog.message}.class, ${catalog.handler}.class);
</#list>
	}

	private void register(int id, Class<?> message, Class<?> handler) {
		messages.put(id, message);
		handlers.put(id, handler);
	}

	public Class<?> getMessage(int id) {
		return messages.get(id);
	}

	public Class<?> getHandler(int id) {
		return handlers.get(id);
	}
}
