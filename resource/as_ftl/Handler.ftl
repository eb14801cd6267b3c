package ${package}.handler
{
<#list imports as imp>
	import ${imp};
</#list>

	/**
	 * ${explain}
	 */
	public class ${className}Handler
	{
		public function action(message:${className}Message):void
		{
			// TODO 处理${explain}
		}
	}
}
