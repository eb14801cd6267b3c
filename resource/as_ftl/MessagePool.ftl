package ${package}
{
<#list catalogs as catalog>
	import ${catalog.message};
	import ${catalog.handler};
</#list>

	/**
	 * 消息池: 按消息编号取得消息类和处理器类
	 */
	public class MessagePool
	{
		private var messages:Object = {};
		private var handlers:Object = {};

		public function MessagePool()
		{
<#list catalogs as catalog>
			// ${catalog.name}
			register(${catalog.id?c}, ${catalog.message}, ${catalog.handler});
</#list>
		}

		private function register(id:int, message:Class, handler:Class):void
		{
			messages[id] = message;
			handlers[id] = handler;
		}

		public function getMessage(id:int):Class
		{
			return messages[id];
		}

		public function getHandler(id:int):Class
		{
			return handlers[id];
		}
	}
}
