<#function asType className>
<#if ["int", "short", "byte"]?seq_contains(className)><#return "int"></#if>
<#if ["long", "float", "double"]?seq_contains(className)><#return "Number"></#if>
<#if className == "boolean"><#return "Boolean"></#if>
<#return className>
</#function>
package ${package}.bean
{
	/**
	 * ${explain}
	 */
	public class ${className}
	{
<#list fields as field>
		/** ${field.explain} */
		public var ${field.name}:${asType(field.className)};

</#list>
		public function ${className}()
		{
		}
	}
}
